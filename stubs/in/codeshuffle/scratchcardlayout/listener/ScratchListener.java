// Stand-in for the scratch card library's listener, which the registry does not serve; written
// from the game's calls.
package in.codeshuffle.scratchcardlayout.listener;

import in.codeshuffle.scratchcardlayout.ui.ScratchCardLayout;

/**
 * Told when scratching starts, how much of the card is scratched off (in percent) and when the
 * card is done.
 */
public interface ScratchListener {

    void onScratchStarted();

    void onScratchProgress(ScratchCardLayout scratchCardLayout, int atPercent);

    void onScratchComplete();
}
