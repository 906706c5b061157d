package ru.calnelor.shapeupwords.Events;

public class EventCompleteRewardedVideo {

    private boolean complete;

    /**
     * complete is true when the rewarded video was watched to the reward, false when it closed
     * without one.
     */
    public EventCompleteRewardedVideo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
