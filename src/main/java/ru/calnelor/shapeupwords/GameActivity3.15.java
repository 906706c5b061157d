package ru.calnelor.shapeupwords;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.greenrobot.eventbus.Subscribe;

import ru.rambler.libs.swipe_layout.SwipeLayout;
import ru.calnelor.shapeupwords.Data.HINTS;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Events.EventBuyLetter;
import ru.calnelor.shapeupwords.Events.EventChangeLetter;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Services.Sound;

/**
 * Game screen that receives EventBus events for bought and changed letters and listens for
 * rewarded video ad callbacks.
 */
public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {

    LevelPack levelPack;
    SwipeLayout swipe_layout;
    ImageView lamp, remove, check, help;
    public ImageView hint_bonus_letter_button;
    TableView tableView;
    Integer ROWS;
    Integer COLUMNS = 8;
    Integer currentLetter;

    Boolean isUsedHint;
    Boolean bonusLetter;
    public Integer currentCountLettersSpecial;
    Boolean changeLetterSpecialHint4;
    Boolean changeRuna;

    PanelView panelView;
    String bonus_letter;

    private int place, ENABLED;

    public List<PlaceView> lettersOnPlace = new ArrayList<>();

    /**
     * Keeps the bought letter until it is placed and pulses every empty, visible, non-special cell
     * as a target. The button stays disabled until setBonusLetterOnPlace enables it again.
     */
    @Subscribe
    public void onEventBuyBonusLetter(EventBuyLetter event) {
        onEventRefreshCoins(null);
        bonus_letter = event.getLetter();
        // The flag defaults to true, so the intro message shows on the first purchase only.
        if(Hawk.get("BonusLetter", true)){
            showMessage(new ArrayList<String>() {{
                add(getString(R.string.s63));
            }}, true, 8);
            Hawk.put("BonusLetter", false);
        }
        // ROWS must be set before this event, since the loop unboxes it.
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                if (tableView.getPlaceView(new Position(r, c)).getLetterTextView().getText() == "" && tableView.getPlaceView(new Position(r, c)).getVisibility() == View.VISIBLE && tableView.getPlaceView(new Position(r, c)).getSpecialId() == null)
                    tableView.getPlaceView(new Position(r, c)).startAnimation(AnimatorController.getAnimationZoomInOut(this));
            }
        }
        hint_bonus_letter_button.setEnabled(false);
        hint_bonus_letter_button.setBackgroundResource(R.drawable.btn_letter_hint_disabled);
    }

    /**
     * Acts only on cells that have a special id. The order is: hint 4 pending, then rune pending,
     * then the other ids.
     */
    @Subscribe
    public void onEventChangeSpecialLetter(EventChangeLetter event) {
        onEventRefreshCoins(null);
        PlaceView pv = tableView.getPlaceView(event.getPosition());
        if (pv.getSpecialId() != null) {
            // changeLetterSpecialHint4 and changeRuna are Boolean objects, so both must be set
            // before this event arrives or unboxing them throws.
            if (changeLetterSpecialHint4) {
                pv.getLetterTextView().setText(event.getLetter());
                pv.startAnimation(AnimatorController.getAnimationRotate(this));
                // Clearing the flag limits the hint to one change, then help is enabled again.
                changeLetterSpecialHint4 = false;
                help.setVisibility(View.VISIBLE);
                help.setEnabled(true);
                help.getBackground().setColorFilter(null);
            } else if (changeRuna) {
                pv.getLetterTextView().setText(event.getLetter());
                pv.startAnimation(AnimatorController.getAnimationRotate(this));
                changeRuna = false;
                pv.setBackgroundResource(ENABLED);
                pv.getBonus().setImageDrawable(null);
                pv.setDisabled(true);
                // The rune cell turns into a disabled cell with special id 69, no bonus image and
                // factor 0.
                pv.setSpecialId(69);
                pv.setFactor(0);
                // Neighbouring cells above, below, left and right of the rune
                List<PlaceView> pvs = new ArrayList<>();
                // Bounds checks keep neighbours inside 0..ROWS-1 and 0..COLUMNS-1, so a corner
                // cell gets two neighbours and an edge cell three.
                if (event.getPosition().getRow() > 0)
                    pvs.add(tableView.getPlaceView(new Position(event.getPosition().getRow() - 1, pv.getTag().getColumn())));
                if (event.getPosition().getRow() < ROWS - 1)
                    pvs.add(tableView.getPlaceView(new Position(event.getPosition().getRow() + 1, pv.getTag().getColumn())));
                if (event.getPosition().getColumn() > 0)
                    pvs.add(tableView.getPlaceView(new Position(event.getPosition().getRow(), pv.getTag().getColumn() - 1)));
                if (event.getPosition().getColumn() < COLUMNS - 1)
                    pvs.add(tableView.getPlaceView(new Position(event.getPosition().getRow(), pv.getTag().getColumn() + 1)));
                for (PlaceView pView : pvs) {
                    if (pView != null && pView.getVisibility() == View.VISIBLE) {
                        pView.setBackgroundResource(R.drawable.background_letter);
                        setPlaceListeners(pView);
                        // A cell gets the coin bonus with a 15 in 100 chance, and a coin cell is
                        // upgraded to a diamond with a 7 in 100 chance, about 1 in 100 overall.
                        if (new Random().nextInt(100) < 15) {
                            Picasso.with(this).load(R.drawable.ic_coin15).fit().centerCrop().into(pView.getBonus());
                            pView.setFactor(15);
                            if (new Random().nextInt(100) < 7) {
                                Picasso.with(this).load(R.drawable.ic_brill).fit().centerCrop().into(pView.getBonus());
                                pView.setFactor(30);
                            }
                            tableView.addBonusOnPlace(pView.getTag());
                        }
                        pView.setFactor(0);
                        // Clearing the special id lets the unlocked neighbours act as ordinary
                        // letter cells.
                        pView.setSpecialId(null);
                    }
                }
                help.setVisibility(View.VISIBLE);
                help.setEnabled(true);
                help.getBackground().setColorFilter(null);
            } else if (!pv.getSpecialId().equals(3) && !pv.getSpecialId().equals(33)) {
                if (pv.getSpecialId().equals(33) || pv.getSpecialId().equals(61) || pv.getSpecialId().equals(62) || pv.getSpecialId().equals(63) || pv.getSpecialId().equals(65) || pv.getSpecialId().equals(72)) {
                    pv.getLetterTextView().setText(event.getLetter());
                    pv.setBackgroundResource(ENABLED);
                    pv.getBonus().setImageDrawable(null);
                    // A plain PlaceView with factor 0, tagged with the board position, records the
                    // placed letter.
                    lettersOnPlace.add(new PlaceView(this, event.getLetter(), 0));
                    lettersOnPlace.get(lettersOnPlace.size() - 1).setTag(event.getPosition());
                    bonusLetter = false;
                    ActionViewRemove(true);
                    ActionViewCheck(true);
                }
            } else {
                pv.getLetterTextView().setText(event.getLetter());
                pv.setBackgroundResource(ENABLED);
                pv.getBonus().setImageDrawable(null);
                lettersOnPlace.add(new PlaceView(this, event.getLetter(), 0));
                lettersOnPlace.get(lettersOnPlace.size() - 1).setTag(event.getPosition());
                bonusLetter = false;
                ActionViewRemove(true);
                ActionViewCheck(true);
            }
        }
    }

    /**
     * Hint 3 first records its price and one more used hint, then clears the placed letters and
     * deals 5 new random words.
     */
    public void refreshLettersOnPanel() {
        Hawk.put("COUNT_COINS_SPENT", (int) Hawk.get("COUNT_COINS_SPENT", 0) + HINTS.HINT3.getPrice());
        Hawk.put("COUNT_USED_HINTS", (int) Hawk.get("COUNT_USED_HINTS", 0) + 1);
        onEventRefreshCoins(null);
        removeLettersFromPlace();
        isUsedHint = true;
        lamp.setVisibility(View.GONE);
        lamp.clearAnimation();
        // Level pack 4 passes the special-letter count, which is reset to 0 only after this call.
        if (levelPack.getId() == 4)
            panelView.AddRandomWords(tableView, 5, currentCountLettersSpecial);
        else
            panelView.AddRandomWords(tableView, 5);
        currentCountLettersSpecial = 0;
        lettersOnPlace.clear();
        currentLetter = null;
        currentCountLettersSpecial = 0;
        swipe_layout.reset();
    }

    /**
     * Places the bought letter in upper case and keeps the cell's factor. It re-enables the bonus
     * letter button that the purchase disabled.
     */
    private void setBonusLetterOnPlace(String s, Position position) {
        PlaceView pView = tableView.getPlaceView(position);
        Hawk.put("COUNT_USED_HINTS", (int) Hawk.get("COUNT_USED_HINTS", 0) + 1);
        swipe_layout.animateReset();
        pView.getLetterTextView().setText(s.toUpperCase());
        pView.setBackgroundResource(ENABLED);
        pView.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
        lettersOnPlace.add(new PlaceView(this, s, pView.getFactor()));
        lettersOnPlace.get(lettersOnPlace.size() - 1).setTag(position);
        isUsedHint = true;
        ActionViewRemove(true);
        ActionViewCheck(true);
        bonus_letter = null;
        hint_bonus_letter_button.setEnabled(true);
        hint_bonus_letter_button.setBackgroundResource(R.drawable.btn_letter_hint);
        hint_bonus_letter_button.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
        tableView.colorWords(lettersOnPlace);
        if (pView.getBonus() != null) {
            pView.getBonus().clearAnimation();
            AnimatorController.startBonusAnimation(pView.getBonus());
        }
        Sound.getInstance().playSound(place);
    }

    /**
     * Animates only when the state changes, so repeated calls don't restart it. INVISIBLE keeps
     * the button's layout space.
     */
    private void ActionViewRemove(Boolean visibility) {
        if (visibility) {
            if (remove.getVisibility() != View.VISIBLE) {
                remove.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                remove.setVisibility(View.VISIBLE);
            }
        } else {
            if (remove.getVisibility() == View.VISIBLE) {
                remove.startAnimation(AnimatorController.getAnimationDisableViewFast(this));
                remove.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same rule as ActionViewRemove, for the check button.
     */
    private void ActionViewCheck(Boolean visibility) {
        if (visibility) {
            if (check.getVisibility() != View.VISIBLE) {
                check.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                check.setVisibility(View.VISIBLE);
            }
        } else {
            if (check.getVisibility() == View.VISIBLE) {
                check.startAnimation(AnimatorController.getAnimationDisableViewFast(this));
                check.setVisibility(View.INVISIBLE);
            }
        }
    }
}
