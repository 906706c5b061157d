package ru.calnelor.shapeupwords;
import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import ru.calnelor.shapeupwords.Data.Dictionary;
import ru.calnelor.shapeupwords.Data.HINTS;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Interface.DialogHintChangeLetter;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Services.Sound;

public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener {
    TableView tableView;
    PanelView panelView;

    private int tap, INPUT_TYPE;
    Integer currentLetter;

    /**
     * Background resource set on a source cell when its letter is put back.
     */
    private int ENABLED;
    private int tree, destroy, lom;

    private PlaceView letterPlaceMove;
    public List<PlaceView> lettersOnPlace = new ArrayList<>(); //список букв на поле, которые можно подсвечивать

    Boolean changeRuna;
    Boolean changeBlock1;
    ImageView help;
    ImageView trash;
    Boolean changeMine;
    Boolean changeLetterSpecialHint4;
    Boolean isUsedHint;


    String bonus_letter;
    public Dictionary dictionary;

    /**
     * True once the current drag has been settled by a drop or a restore. It is checked before a
     * lifted letter is put back.
     */
    private boolean mDropped;
    private boolean isPlaceMove; //если перетаскиваем букву с поля
    private boolean isLearning;


    /**
     * Installs the input listeners for one table cell according to INPUT_TYPE. It is called again
     * when a cell stops being special, so the cell gets the plain behaviour.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setPlaceListeners(PlaceView view_place){


        // Type 1 attaches touch-started drag and type 2 attaches tap handling. Any other value
        // leaves the cell with no listener.
        switch(INPUT_TYPE) {
            case 1:
                view_place.setOnTouchListener((View v, MotionEvent event) -> {

                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:

                            PlaceView cell = (PlaceView) v;
                            if(cell.getSpecialId() != null){
                                int id = cell.getSpecialId();
                                // The letter-change hint takes priority over every special id. The
                                // index is the position of the cell's letter in
                                // dictionary.letters, compared ignoring case, or -1 when no entry
                                // matches.
                                if(changeLetterSpecialHint4) {
                                    Integer index = -1;
                                    for(int i = 0; i < dictionary.letters.size(); i++) {
                                        if(dictionary.letters.get(i).getLetter().equalsIgnoreCase(cell.getLetter())) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    DialogHintChangeLetter.newInstance((Position) v.getTag(), index, HINTS.HINT14.getPrice()).show(getSupportFragmentManager(), "1");
                                    return true;
                                }
                                else if (changeRuna && id == 64){
                                    // This passes -1 as the index, unlike the letter-change hint,
                                    // which looks the letter up.
                                    DialogHintChangeLetter.newInstance((Position) v.getTag(), -1, HINTS.HINT16.getPrice()).show(getSupportFragmentManager(), "1");
                                    return true;
                                }
                                else if (id == 81 || id == 82){
                                    cell.setCountClick(cell.getCountClick() + 1);
                                    Sound.getInstance().playSound(lom);
                                    v.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                                    // Thresholds are checked highest first so the 25th tap is not
                                    // caught by the 13 branch. Taps 1-6 keep the first image, 7-12
                                    // show stage 2, 13-24 show stage 3, and the 25th turns the
                                    // cell into a plain enabled cell with factor 0.
                                    if(cell.getCountClick() >= 25){
                                        Sound.getInstance().playSound(destroy);
                                        v.setBackgroundResource(R.drawable.background_letter);
                                        // The special id is cleared before setPlaceListeners runs,
                                        // because that call only attaches a drag listener once the
                                        // id is no longer 81 or 82 and the cell is enabled.
                                        cell.setSpecialId(null);
                                        cell.setFactor(0);
                                        cell.setDisabled(false);
                                        setPlaceListeners(cell);
                                        v.setOnClickListener(null);
                                    }
                                    else if(cell.getCountClick() >= 13)
                                    {
                                        if(id == 81) v.setBackgroundResource(R.drawable.skala1_3);
                                        else v.setBackgroundResource(R.drawable.skala2_3);
                                    }
                                    else if(cell.getCountClick() >= 7)
                                    {
                                        if(id == 81) v.setBackgroundResource(R.drawable.skala1_2);
                                        else v.setBackgroundResource(R.drawable.skala2_2);
                                    }
                                }
                                else if(id == 33 || id == 61 || id == 62 || id == 63 || id == 65 || id == 72){
                                    // These ids move like ordinary letter cells.
                                    PlaceLetterMove(cell);
                                }
                                else if (id == 3)
                                {
                                    //MINE
                                    if(changeMine){
                                        help.setVisibility(View.VISIBLE);
                                        help.setEnabled(true);
                                        help.getBackground().setColorFilter(null);
                                        cell.setSpecialId(null);
                                        cell.getBonus().startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                        v.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                        changeMine = false;
                                        isUsedHint = true;
                                        // таймер для крутых звездочек
                                        new CountDownTimer(1000, 500) {
                                            public void onTick(long millisUntilFinished) {
                                                cell.clearAnimation();
                                                if(tableView.getPlaceView((Position)v.getTag()).getFactor() == 1){
                                                    cell.setBackgroundResource(R.drawable.background_letter_yellow_blink_5);
                                                    cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStarFast(GameActivity3.this));
                                                } else if (tableView.getPlaceView((Position)v.getTag()).getFactor() == 2) {
                                                    cell.setBackgroundResource(R.drawable.background_letter_yellow_blink_4);
                                                    cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStarFast(GameActivity3.this));
                                                }
                                            }
                                            public void onFinish() {
                                                if(tableView.getPlaceView((Position)v.getTag()).getFactor() == 1 ){
                                                    cell.setBackgroundResource(R.drawable.background_letter_yellow_5);
                                                    cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(GameActivity3.this));
                                                } else if (tableView.getPlaceView((Position)v.getTag()).getFactor() == 2 ){
                                                    cell.setBackgroundResource(R.drawable.background_letter_yellow_4);
                                                    cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(GameActivity3.this));
                                                }
                                            }
                                        }.start();
                                        // Returning here keeps the block hint below from also
                                        // being used on the same touch.
                                        return true;
                                    }else{
                                        PlaceLetterMove(cell);
                                    }
                                }
                                // This is reached by any special cell that did not return above,
                                // including ids 81 and 82 and the movable ids. Row 1 gets the
                                // finish background, other rows the plain one.
                                if (changeBlock1) {
                                    cell.setSpecialId(null);
                                    if (((Position) v.getTag()).getRow() != 1) {
                                        v.setBackgroundResource(R.drawable.background_letter);
                                    } else {
                                        v.setBackgroundResource(R.drawable.background_letter_finish);
                                    }
                                    Sound.getInstance().playSound(tree);
                                    cell.setDisabled(false);
                                    setPlaceListeners(cell);
                                    // шанс выпадения бонуса зависит от фактора клетки
                                    int chance = new Random().nextInt(100);
                                    if (cell.getFactor() == 1) {
                                        if (chance < 30) {
                                            tableView.addBonus(cell.getTag());
                                            cell.getBonus().startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                                        }
                                    } else if (cell.getFactor() == 2 && chance < 60) {
                                        tableView.addBonus(cell.getTag());
                                        cell.getBonus().startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                                    }
                                    // The flag is cleared so the block hint works on one cell
                                    // only.
                                    changeBlock1 = false;
                                    help.setEnabled(true);
                                    help.getBackground().setColorFilter(null);
                                }
                            }
                            else {
                                // Disabled plain cells ignore touches.
                                if (cell.getDisabled() == false) {
                                    PlaceLetterMove(cell);
                                }
                            }
                            return true;

                        // If the finger lifts before any drop, the lifted letter is written back
                        // to its source cell. mDropped is then set so ACTION_DRAG_ENDED does not
                        // restore it a second time.
                        case MotionEvent.ACTION_UP:
                            if (!mDropped){
                                if (letterPlaceMove != null) {
                                    PlaceView temp = tableView.getPlaceView(letterPlaceMove);
                                    temp.getLetterTextView().setText(letterPlaceMove.getLetter());
                                    temp.setBackgroundResource(ENABLED);
                                    temp.getBonus().setImageDrawable(null);
                                    letterPlaceMove = null;
                                    mDropped = true;
                                }
                            }
                            break;

                        // Other touch actions are not consumed.
                        default :
                            return false;
                    }
                    return true;
                });
                // Cells with ids 81 or 82, and disabled cells with any special id, get no drop
                // target. A cell with no special id always gets one, even when disabled; the drop
                // handler then rejects it through getDisabled.
                if(view_place.getSpecialId() == null || (!((view_place.getSpecialId() == 81) || (view_place.getSpecialId() == 82) || view_place.getDisabled())))  {
                    setOnDragListener(view_place);
                }
                break;
            case 2:
                view_place.setOnClickListener(view -> {
                    PlaceView cell = (PlaceView) view;
                    if(cell.getSpecialId() != null){
                        int id = cell.getSpecialId();
                        if(changeLetterSpecialHint4) {
                            Integer index = -1;
                            for(int i = 0; i < dictionary.letters.size(); i++) {
                                if(dictionary.letters.get(i).getLetter().equalsIgnoreCase(cell.getLetter())) {
                                    index = i;
                                    break;
                                }
                            }
                            DialogHintChangeLetter.newInstance((Position) view.getTag(), index, HINTS.HINT14.getPrice()).show(getSupportFragmentManager(), "1");
                            return;
                        }
                        else if (changeRuna && id == 64){
                            DialogHintChangeLetter.newInstance((Position) view.getTag(), -1, HINTS.HINT16.getPrice()).show(getSupportFragmentManager(), "1");
                            return;
                        }
                        else if (id == 81 || id == 82){
                            cell.setCountClick(cell.getCountClick() + 1);
                            Sound.getInstance().playSound(lom);
                            view.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                            if(cell.getCountClick() >= 25){
                                Sound.getInstance().playSound(destroy);
                                view.setBackgroundResource(R.drawable.background_letter);
                                cell.setSpecialId(null);
                                cell.setFactor(0);
                                cell.setDisabled(false);
                                setPlaceListeners(cell);
                                view.setOnClickListener(null);
                            }
                            else if(cell.getCountClick() >= 13)
                            {
                                if(id == 81) view.setBackgroundResource(R.drawable.skala1_3);
                                else view.setBackgroundResource(R.drawable.skala2_3);
                            }
                            else if(cell.getCountClick() >= 7)
                            {
                                if(id == 81) view.setBackgroundResource(R.drawable.skala1_2);
                                else view.setBackgroundResource(R.drawable.skala2_2);
                            }
                        }
                        else if(id == 33 || id == 61 || id == 62 || id == 63 || id == 65 || id == 72){
                            PlaceLetterMove(cell);
                        }
                        else if (id == 3)
                        {
                            //MINE
                            if(changeMine){
                                help.setVisibility(View.VISIBLE);
                                help.setEnabled(true);
                                help.getBackground().setColorFilter(null);
                                cell.setSpecialId(null);
                                cell.getBonus().startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                view.startAnimation(AnimatorController.getAnimationZoomInOut(this));
                                changeMine = false;
                                isUsedHint = true;
                                // таймер для крутых звездочек
                                new CountDownTimer(1000, 500) {
                                    public void onTick(long millisUntilFinished) {
                                        cell.clearAnimation();
                                        if(tableView.getPlaceView((Position)view.getTag()).getFactor() == 1){
                                            cell.setBackgroundResource(R.drawable.background_letter_yellow_blink_5);
                                            cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStarFast(GameActivity3.this));
                                        } else if (tableView.getPlaceView((Position)view.getTag()).getFactor() == 2) {
                                            cell.setBackgroundResource(R.drawable.background_letter_yellow_blink_4);
                                            cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStarFast(GameActivity3.this));
                                        }
                                    }
                                    public void onFinish() {
                                        if(tableView.getPlaceView((Position)view.getTag()).getFactor() == 1 ){
                                            cell.setBackgroundResource(R.drawable.background_letter_yellow_5);
                                            cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(GameActivity3.this));
                                        } else if (tableView.getPlaceView((Position)view.getTag()).getFactor() == 2 ){
                                            cell.setBackgroundResource(R.drawable.background_letter_yellow_4);
                                            cell.getBonus().startAnimation(AnimatorController.getAnimationLoopStar(GameActivity3.this));
                                        }
                                    }
                                }.start();
                                return;
                            }else{
                                PlaceLetterMove(cell);
                            }
                        }
                        if (changeBlock1) {
                            cell.setSpecialId(null);
                            if (((Position) view.getTag()).getRow() != 1) {
                                view.setBackgroundResource(R.drawable.background_letter);
                            } else {
                                view.setBackgroundResource(R.drawable.background_letter_finish);
                            }
                            Sound.getInstance().playSound(tree);
                            cell.setDisabled(false);
                            setPlaceListeners(cell);
                            // шанс выпадения бонуса зависит от фактора клетки
                            int chance = new Random().nextInt(100);
                            if (cell.getFactor() == 1) {
                                if (chance < 30) {
                                    tableView.addBonus(cell.getTag());
                                    cell.getBonus().startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                                }
                            } else if (cell.getFactor() == 2 && chance < 60) {
                                tableView.addBonus(cell.getTag());
                                cell.getBonus().startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                            }
                            changeBlock1 = false;
                            help.setEnabled(true);
                            help.getBackground().setColorFilter(null);
                        }
                    }
                    else {
                        // In tap mode only cells that already hold a letter play the zoom.
                        if (!cell.getDisabled()) {
                            if (cell.getLetter().length() > 0) {
                                view.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
                            }
                            PlaceLetterMove(cell);
                        }
                    }
                });
                if (view_place.getSpecialId() == null || (!((view_place.getSpecialId() == 81) || (view_place.getSpecialId() == 82) || view_place.getDisabled()))) {
                    setOnDragListener(view_place);
                }
                break;
        }

    }

    /**
     * Tap-based placement with three states: a panel letter is chosen (currentLetter), a table
     * letter is chosen (letterPlaceMove), or neither.
     */
    private void tap( PlaceView cell )
    {
        // если уже выбрали буву в панели

        if (currentLetter != null)
        {
            // Placing on a filled cell sends the old letter back to the panel and makes this cell
            // the chosen table letter.
            if (!cell.getLetter().equals(""))
            {
                // поиск и открытие буквы, которая выбыла
                for (TextViewStyle letter: panelView.getLetterViews()) {
                    if ( letter.getVisibility() == View.INVISIBLE &&
                            letter.getText() ==  cell.getLetter())
                    {
                        letter.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                //закрытие буквы, которая помещена на клетку
                panelView.getLetterView(currentLetter).setVisibility(View.INVISIBLE);
                //возврат нормального цвета панели с буквами
                panelView.setBackgroundResource(R.drawable.background_letter);

                //помещение буквы в клетку
                cell.setLetter(
                        panelView.getLetterView(currentLetter).getText().toString());
                currentLetter  = null;
                letterPlaceMove = cell;
            }
            else {
                // The cell is added to lettersOnPlace before colorWords so the new letter counts
                // in the colouring.
                lettersOnPlace.add(cell);
                cell.setLetter(panelView.getLetterView(currentLetter).getText().toString());
                // раскраска слов
                tableView.colorWords( lettersOnPlace );

                // подсветка букв
                highlightLetterViews();
                //закрытие буквы, которая помещена на клетку
                panelView.getLetterView(currentLetter).setVisibility(View.INVISIBLE);

                //возврат нормального цвета панели с буквами
                panelView.setBackgroundResource(R.drawable.background_letter);
            }
            //возврат выбора буквы в стандарное состояние
            currentLetter  = null;
        }
        else if ( letterPlaceMove != null)
        {
            // если была нажата та же буква возврат в первоначальное состояние
            if (letterPlaceMove.getTag() == cell.getTag())
            {
                tableView.colorWords( lettersOnPlace );
                letterPlaceMove  = null;
            }
            else if (!cell.getLetter().equals(""))
            {
                //обмен буквы
                String temp = letterPlaceMove.getLetter();
                letterPlaceMove.setLetter(cell.getLetter());
                cell.setLetter(temp);

                tableView.colorWords( lettersOnPlace );
                cell.getBackground().setColorFilter(
                        getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
                letterPlaceMove = cell;
            }
            else
            {
                // удаление буквы
                letterPlaceMove.setLetter("");

                // подсветка букв
                highlightLetterViews();

                tableView.colorWords( lettersOnPlace );
            }
        }
        else if ( !cell.getLetter().equals(""))
        {
            letterPlaceMove = cell;
            cell.getBackground().setColorFilter(
                    getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC_ATOP);
        }

    }

    /**
     * Central handler for a touch or tap on a table cell. If a letter is already being moved,
     * touching the same cell cancels the move and touching a filled cell swaps letters. A filled
     * cell then starts a new move, and an empty cell receives the bonus letter, the chosen panel
     * letter or the moved letter.
     */
    private void PlaceLetterMove(PlaceView cell){

        //убираем подсетку у выбранной буквы из слоя с буквами
        if (currentLetter != null && cell.getLetterTextView().getText() != "")
        {
            panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter);
            currentLetter = null;
        }


        if (letterPlaceMove != null) // если есть перемещаемая буква
        {
            // On the same cell the move is cancelled, the source background is restored and its
            // bonus animation restarts.
            if (letterPlaceMove.getTag() == cell.getTag()) { //если двигаем на ту же самую
                PlaceView temp = tableView.getPlaceView(letterPlaceMove);
                temp.setBackgroundResource(ENABLED);
                tableView.colorWords( lettersOnPlace );
                letterPlaceMove = null;
                highlightLetterViews();

                //добавляем обратно бонусы
                if( temp.getBonus() != null ){
                    AnimatorController.startBonusAnimation(temp.getBonus());
                }
                return;
            }
            if (cell.getLetterTextView().getText() != "")
            {
                swapLetters(cell);
                tableView.colorWords( lettersOnPlace );
                highlightLetterViews();
            }
        }

        if (cell.getLetterTextView().getText() != "") {
            // letterPlaceMove is a separate PlaceView holding a copy of the letter and factor. Its
            // tag is the source cell's position, which is how
            // tableView.getPlaceView(letterPlaceMove) finds the original cell later.
            letterPlaceMove = new PlaceView(this, tableView.getPlaceView(cell).getLetter(), tableView.getPlaceView(cell).getFactor());

            letterPlaceMove.setTag(cell.getTag());
            //We need to know in which cell letter is placed
            isPlaceMove = true;
            switch (INPUT_TYPE) {
                case 1:
                    // mDropped starts false for every lifted letter. ACTION_UP and
                    // ACTION_DRAG_ENDED put the letter back unless a drop has set it to true.
                    mDropped = false;
                    cell.clearAnimation();
                    trash.setVisibility(View.VISIBLE);
                    trash.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
                    trash.setBackgroundResource(R.drawable.background_red_radius);
                    // The shadow is built and the drag started before ClearTableView empties the
                    // cell, so the shadow still shows the letter.
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(cell);
                    AnimatorController.cancelBonusAnimation(tableView.getPlaceView(letterPlaceMove).getBonus());
                    cell.startDrag(null, shadowBuilder, cell, 0);
                    ClearTableView((Position) cell.getTag());
                    break;
                case 2:
                    clearHighlightView((Position) cell.getTag());
                    cell.setBackgroundResource(R.drawable.background_letter_yellow);
                    break;
            }
        }
        else{
            if (letterPlaceMove !=  null)
                AnimatorController.startBonusAnimation(tableView.getPlaceView(letterPlaceMove).getBonus());

            // A pending bonus letter takes priority over the selected panel letter or the moved
            // letter.
            if(bonus_letter != null)
                setBonusLetterOnPlace(bonus_letter, cell.getTag());
            else if(currentLetter != null || letterPlaceMove != null)
                setLetterOnPlace(cell);

            // In drag mode the learning check runs on drop instead.
            if(INPUT_TYPE == 2)
                CheckOnLearningAfterMove();
            highlightLetterViews();
        }
    }

    /**
     * Makes a view a drag target. Table cells take a dropped letter, and the view tagged
     * Position(-1, -1) removes it.
     */
    private void setOnDragListener(View view){
        view.setOnDragListener((v, e) -> {

            switch (e.getAction()) {
                case DragEvent.ACTION_DROP:

                    // The view tagged Position(-1, -1) is the removal target. A table letter
                    // dropped here goes back to the panel and its cell is emptied.
                    if(v.getTag().equals(new Position(-1, -1)) == true){
                        if(isPlaceMove){
                            if(letterPlaceMove != null){

                                if(letterPlaceMove.getBonus() != null) {
                                    AnimatorController.cancelBonusAnimation(tableView.getPlaceView(letterPlaceMove).getBonus());
                                    AnimatorController.cancelBonusAnimation(tableView.getPlaceView(letterPlaceMove).getBonus());
                                    if( tableView.getPlaceView(letterPlaceMove).getFactor() == 1 ){
                                        tableView.getPlaceView(letterPlaceMove).getBonus().startAnimation(AnimatorController.getAnimationLoopStar(GameActivity3.this));
                                    }
                                }
                                TextViewStyle textView = null;
                                for(TextViewStyle letter: panelView.getLetterViews()){
                                    // Only the first hidden panel letter with the same text is
                                    // shown again, so duplicate letters come back one per removal.
                                    // If none matches, no panel letter reappears.
                                    if(letter.getVisibility() == View.INVISIBLE && letter.getText().equals(letterPlaceMove.getLetter())){
                                        textView = letter;
                                        break;
                                    }
                                }
                                if(textView != null){
                                    textView.setVisibility(View.VISIBLE);
                                    if(isLearning){
                                        textView.startAnimation(AnimatorController.getAnimationZoomInOutInfinite(GameActivity3.this));
                                    }
                                    textView.setBackgroundResource(R.drawable.background_letter);
                                }

                                tableView.getPlaceView(letterPlaceMove).stopChangeColor();
                                tableView.getPlaceView(letterPlaceMove).getBackground().clearColorFilter();
                                ClearTableView(letterPlaceMove.getTag());

                                // Only the first entry with the same tag is removed from
                                // lettersOnPlace.
                                for(int i = 0; i < lettersOnPlace.size(); i++) {
                                    if(lettersOnPlace.get(i).getTag() == letterPlaceMove.getTag()) {
                                        lettersOnPlace.remove(i);
                                        break;
                                    }
                                }

                                tableView.colorWords(lettersOnPlace);
                                letterPlaceMove = null;
                                isPlaceMove = false;
                            }
                        }
                        v.setBackgroundResource(R.drawable.background_red_radius);
                        // The remove and check actions stay enabled only while at least one letter
                        // is left on the table.
                        if(lettersOnPlace != null && lettersOnPlace.size() > 0){
                            ActionViewRemove(true);
                            ActionViewCheck(true);
                        }
                        else{
                            ActionViewRemove(false);
                            ActionViewCheck(false);
                        }
                    }
                    else{
                        // Disabled cells refuse the drop and mDropped stays false, so
                        // ACTION_DRAG_ENDED returns the letter. An accepted drop sets mDropped to
                        // true so nothing is restored.
                        if(((PlaceView)v).getDisabled() == false){
                            setLetterOnPlace(v);
                            CheckOnLearningAfterMove();
                            mDropped = true;
                        }
                    }

                    highlightLetterViews();
                    trash.setVisibility(View.GONE);
                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    if(v.getTag().equals(new Position(-1, -1)) == true){
                        v.startAnimation(AnimatorController.getAnimationZoomInOutFast(this));
                        v.setBackgroundResource(R.drawable.background_green_radius);
                    }
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    if(v.getTag().equals(new Position(-1, -1)) == true){
                        v.setBackgroundResource(R.drawable.background_red_radius);
                    }
                    break;

                // This is sent to every registered view when the drag ends. If nothing accepted
                // the drop, the first listener to run restores the lifted table letter or shows
                // the panel letter again, then clears letterPlaceMove or currentLetter, so the
                // other listeners find nothing left to do.
                case DragEvent.ACTION_DRAG_ENDED:
                    if(!mDropped){
                        if(isPlaceMove && letterPlaceMove != null){
                            PlaceView temp = tableView.getPlaceView(letterPlaceMove);
                            temp.getLetterTextView().setText(letterPlaceMove.getLetter());
                            temp.setBackgroundResource(ENABLED);
                            tableView.colorWords( lettersOnPlace );
                            letterPlaceMove = null;
                            isPlaceMove = false;
                            if( temp.getBonus() != null ){
                                AnimatorController.startBonusAnimation(temp.getBonus());
                            }
                        }
                        else{
                            if(currentLetter != null){
                                panelView.getLetterView(currentLetter).setVisibility(View.VISIBLE);
                                if(isLearning){
                                    panelView.getLetterView(currentLetter).startAnimation(AnimatorController.getAnimationZoomInOutInfinite(GameActivity3.this));
                                }
                                currentLetter = null;
                            }
                        }
                        trash.setVisibility(View.GONE);
                    }
                    break;

                // Every view with a drag listener gets this event, and returning true is what
                // makes Android send that view the later events of this drag. mDropped is reset at
                // the start of each drag.
                case DragEvent.ACTION_DRAG_STARTED:
                    mDropped = false;
                    break;
                default:
                    return false;
            }
            return true;
        });

    }

}
