package ru.calnelor.shapeupwords;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.hawk.Hawk;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Interface.DialogConditionsAction;
import ru.calnelor.shapeupwords.Interface.DialogFinish;
import ru.calnelor.shapeupwords.Interface.DialogSettings;
import ru.calnelor.shapeupwords.Interface.DialogSpecialHint;
import ru.calnelor.shapeupwords.Interface.PanelView;
import ru.calnelor.shapeupwords.Interface.PlaceView;
import ru.calnelor.shapeupwords.Interface.TableView;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.Services.Sound;

public class GameActivity3 extends AppCompatActivity implements RewardedVideoAdListener
{
   //globals
   Level level;
   List<String> letterLevelWord = new ArrayList<>();
   Integer GAME_MODE;
   Boolean isFinish;
   TableView tableView;
   PanelView panelView;
   /**
    * Only COLUMNS gets 8 here; ROWS stays null until getLevel reads the level's place height.
    */
   Integer ROWS, COLUMNS = 8;
   LevelPack levelPack;
   private int loss;
   int bomb;
   private int good;
   private boolean isLearning;
   private boolean isCollectBonus;
   private int INPUT_TYPE;
   private Integer counterToShowLamp;
   FirebaseAnalytics mFirebaseAnalytics;
   public List<PlaceView> lettersOnPlace = new ArrayList<>();
   List<Task> completedTask = new ArrayList<>();
   private Integer hintId;
   List<Position> boomAnimated = new ArrayList<>();
   String name;

   //level vars
   Integer currentLetter; // current index letter panel
   public  int countStar;
   public  int countWord;
   public  int countHeart;
   public Integer currentCountLettersSpecial;
   Boolean isMute;
   Boolean isDoneStar;
   public  int levelCoins;
   private int ENABLED; //Цвет ячеек для закрытия
   private Integer countFruitsOnPlace3; //кол-во видимых фруктов

   //ui vars
   LinearLayout game_bottom;
   FrameLayout game_head;
   ImageView help, settings, remove, check, trash, lamp;
   TextViewStyle countHeartView;
   LinearLayout conditions, layoutHeart;

   /**
    * Reads the level from the intent and sets up per-pack visuals and state. It must run after the
    * head and bottom layouts and mFirebaseAnalytics are assigned, because it uses them.
    */
   private void getLevel()
   {
      level = getIntent().getParcelableExtra("level");
      int navBColor = R.color.colorPrimary;
      int statusBColor = R.color.colorPrimary;
      switch (level.getPackId())
      {
         case 0:
            ((RoundedImageView) findViewById(R.id.level_picture)).setBackgroundResource(R.drawable.ic_level_pack1);
            game_head.setBackgroundResource(R.drawable.background_game_top_farm);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_farm);
            ENABLED = R.drawable.background_letter_enabled_farm;
            statusBColor = R.color.status_bar_pack_0;
            navBColor = R.color.navigation_bar_pack_0;
            break;
         case 1:
            ((RoundedImageView) findViewById(R.id.level_picture)).setBackgroundResource(R.drawable.ic_level_pack2);
            game_head.setBackgroundResource(R.drawable.background_game_top_build);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_build);
            ENABLED = R.drawable.background_letter_enabled_build;
            statusBColor = R.color.status_bar_pack_1;
            navBColor = R.color.navigation_bar_pack_1;
            break;
         case 2:
            ((RoundedImageView) findViewById(R.id.level_picture)).setBackgroundResource(R.drawable.ic_level_pack3);
            game_head.setBackgroundResource(R.drawable.background_game_top_war);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_war);
            ENABLED = R.drawable.background_letter_enabled_war;
            statusBColor = R.color.status_bar_pack_2;
            navBColor = R.color.navigation_bar_pack_2;
            break;
         case 3:
            ((RoundedImageView) findViewById(R.id.level_picture)).setBackgroundResource(R.drawable.ic_level_pack4);
            game_head.setBackgroundResource(R.drawable.background_game_top_water);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_water);
            ENABLED = R.drawable.background_letter_enabled_water;
            statusBColor = R.color.status_bar_pack_3;
            navBColor = R.color.navigation_bar_pack_3;
            break;
         case 4:
            ((RoundedImageView) findViewById(R.id.level_picture)).setBackgroundResource(R.drawable.ic_level_pack5);
            game_head.setBackgroundResource(R.drawable.background_game_top_egypt);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_egypt);
            ENABLED = R.drawable.background_letter_enabled_egypt;
            statusBColor = R.color.status_bar_pack_4;
            navBColor = R.color.navigation_bar_pack_4;
            break;
         case 5:
            ((RoundedImageView) findViewById(R.id.level_picture)).setBackgroundResource(R.drawable.ic_level_pack6);
            game_head.setBackgroundResource(R.drawable.background_game_top_everest);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_everest);
            ENABLED = R.drawable.background_letter_enabled_everest;
            statusBColor = R.color.status_bar_pack_5;
            navBColor = R.color.navigation_bar_pack_5;
            break;
         case 6:
            ((RoundedImageView) findViewById(R.id.level_picture)).setImageResource(R.drawable.ic_level_pack7);
            game_head.setBackgroundResource(R.drawable.background_game_top_pomp);
            game_bottom.setBackgroundResource(R.drawable.background_game_bottom_pomp);
            ENABLED = R.drawable.background_letter_enabled_pomp;
            statusBColor = R.color.status_bar_pack_6;
            navBColor = R.color.navigation_bar_pack_6;
            break;
         // For an unlisted pack id, backgrounds are left unchanged, the bars keep colorPrimary and
         // ENABLED keeps its previous value.
         default:
            break;
      }
      /**
       * Выбор бар
       */
      if (Build.VERSION.SDK_INT >= 21)
      {
         getWindow().setNavigationBarColor(getResources().getColor(navBColor));
         getWindow().setStatusBarColor(getResources().getColor(statusBColor));
      }

      // Packs are stored in Hawk under "LEVEL_PACK" plus the pack id, the same key the finish
      // logic reads.
      name = "LEVEL_PACK"+level.getPackId().toString();
      levelPack = Hawk.get(name);
      // Splits the word into one string per UTF-16 char.
      for (int i=0;i<level.getLevelWord().length();i++)
      {
         letterLevelWord.add(level.getLevelWord().substring(i,i+1));
      }

      ROWS = level.getPlaceHeight();
      GAME_MODE = getIntent().getIntExtra("gameMode",0);
      countStar = 0;
      Bundle bundle = new Bundle();
      // Analytics gets 1-based numbers, for example pack 0 level 2 is logged as "1 3".
      bundle.putString("LEVEL", String.valueOf(level.getPackId()+1)+" "+String.valueOf(level.getId()+1));
      bundle.putParcelable("USER",(User)Hawk.get("USER"));
      mFirebaseAnalytics.logEvent("OPEN_LEVEL", bundle);
      // The first five levels of pack 0 (ids 0..4) are learning levels, which get no random words
      // after a move.
      isLearning = level.getPackId() == 0 && level.getId() <= 4;
      // The input type defaults to 1 when nothing is stored.
      INPUT_TYPE = (int) Hawk.get("INPUT_TYPE", 1);
   }

   /**
    * Each call counts down toward the bonus lamp. Pack 0 never shows it. At zero or below, the
    * board is cleared and the lamp is shown.
    */
   private void showLamp()
   {
      counterToShowLamp--;
      if (level.getPackId() != 0)
      {
         if (counterToShowLamp <= 0)
         {
            clearBonusWords();
            ClearPlace();
            counterToShowLamp = 0;
            lamp.setVisibility(View.VISIBLE);
            lamp.startAnimation(AnimatorController.getAnimationLoopBonus(this));
            lamp.setImageResource(R.drawable.bonus);
            // A null tag means the bonus hint is off and 1 means it is on. Each tap inside the
            // lamp toggles between the two.
            lamp.setTag(null);
            lamp.setOnTouchListener((v, event) -> {
               switch (event.getAction())
               {
                  case MotionEvent.ACTION_DOWN:
                     float x = event.getX();
                     float y = event.getY();
                     break;
                  case MotionEvent.ACTION_UP:
                     // getX and getY are relative to the lamp, so a release more than 100 px from
                     // its corner on either axis counts as a cancel. A cancel hides the lamp and
                     // clears the hint.
                     if (!(Math.abs(event.getX() - 0) > 100 || Math.abs(event.getY() - 0) > 100))
                     {
                        if (lamp.getTag() == null)
                        {
                           lamp.setTag(1);
                           lamp.setImageResource(R.drawable.ic_disable);
                           lamp.setBackgroundResource(R.drawable.background_red_radius);
                           ActivateHintBonusWords();
                        } else
                        {
                           lamp.setTag(null);
                           lamp.setImageResource(R.drawable.bonus);
                           lamp.setBackgroundResource(R.drawable.background_white_radius);
                           clearBonusWords();
                           lamp.setVisibility(View.GONE);
                           lamp.clearAnimation();
                        }
                     } else
                     {
                        lamp.setImageResource(R.drawable.bonus);
                        lamp.setTag(null);
                        lamp.setVisibility(View.GONE);
                        clearBonusWords();
                     }
                     break;

                  default:
                     return false;
               }
               return true;
            });
         }
      }
   }

   private void setListeners()
   {
      settings.setOnClickListener(v -> {
            v.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
            DialogSettings.newInstance(isMute).show(getSupportFragmentManager(), "1");
      });

      // Conditions are hidden on the first two levels of pack 0.
      if (level.getPackId() == 0 && (level.getId() == 0 || level.getId() == 1))
      {
         conditions.setVisibility(View.GONE);
      } else
      {
         conditions.setVisibility(View.VISIBLE);
         conditions.setOnClickListener(v -> {
            v.startAnimation(AnimatorController.getAnimationZoomOutInFast(GameActivity3.this));
            DialogConditionsAction.newInstance(completedTask, level).show(getSupportFragmentManager(), "1");
         });
      }

      remove.setOnClickListener(v -> {
         v.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
         // currentLetter is null when no panel letter is selected.
         if (currentLetter != null)
         {
            panelView.getLetterView(currentLetter).setBackgroundResource(R.drawable.background_letter);
         }
         removeLettersFromPlace();
      });

      // Position (-1, -1) marks the trash as a drop target outside the grid.
      trash.setTag(new Position(-1, -1));
      setOnDragListener(trash);

      // СПРАВКА ( игра )
      help.setOnClickListener(v -> {
         DialogSpecialHint.newInstance(hintId).show(getSupportFragmentManager(), "123");
         v.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
      });

      //check victory conditions
      check.setOnClickListener(v -> {
         if (level.getPackId() == 0)
         {
            // Pack 0 levels after the first give every panel letter its background, listeners and
            // active state again on each check.
            v.clearAnimation();
            if (level.getId() != 0)
            {
               for (int i = 0;i<panelView.size();i++)
               {
                  panelView.getLetterView(i).setBackgroundResource(R.drawable.background_letter);
                  setPanelListeners(i);
                  panelView.getLetterView(i).setActive(true);

               }
            }
         }
         //Проверка расстановки букв
         if (lettersOnPlace.size() != 0)
         {
            v.clearAnimation();
            v.startAnimation(AnimatorController.getAnimationZoomInOutFast(GameActivity3.this));
            ArrayList<ArrayList<PlaceView>> placeViews = tableView.detectWords(lettersOnPlace); //Находим слово
            if (placeViews != null && placeViews.size() > 0)
            {
               ArrayList<String> words = new ArrayList<>();
               int counterTrue = 0;
               //Проходим по найденным словам
               for (ArrayList<PlaceView> pvs : placeViews)
               {
                  if (checkFromDictionary(pvs)) //Если слово есть в словаре
                  {
                     ++counterTrue;
                  } else
                  {
                     StringBuilder word = new StringBuilder();
                     //Проходим по всем буквам в слове
                     for (int i = pvs.size() - 1; i >= 0; i--)
                     {
                        word.append(pvs.get(i).getLetter()); //сохраняем слово в текст
                     }
                     words.add(word.toString());
                     for (PlaceView pv : pvs)
                     {
                        if (!tableView.getPlaceView(pv).getDisabled())
                        {
                           //Красим буквы в красный начинаем анимацию
                           tableView.getPlaceView(pv).changeColor(Color.RED, tableView.getBackgroundLetterOnPlace()).start();
                        }
                     }
                  }
               }
               // A placement is accepted only if every word it forms is in the dictionary. One
               // unknown word rejects the whole move, and only the unknown words are marked red.
               if (counterTrue == placeViews.size())
               {
                  for (ArrayList<PlaceView> pvs : placeViews)
                  {
                     wordComplete(pvs);
                  }
                  countWord++;
                  if (isFinish)
                  {
                     onFinish();
                     // Считаем выполненные задания во всех паках до текущего включительно
                     int sumFruits = 0;
                     // Completed tasks are summed over every pack from the current one down to
                     // pack 0, and the total is compared with each later pack's opening threshold.
                     for (int i = level.getPackId(); i >= 0; i--)
                     {
                        LevelPack levelPack = Hawk.get("LEVEL_PACK" + i);
                        for (Level level : levelPack.getLevels())
                        {
                           for (Task task : level.getTasks())
                           {
                              if (task.getIsDone() != null && task.getIsDone())
                              {
                                 sumFruits += 1;
                              }
                           }
                        }
                     }

                     DialogFinish dialogFinish = null;

                     // A later pack qualifies when sumFruits is 1 or 2 above its openStar and it
                     // is not opened yet. For example, openStar 10 matches sumFruits 11 or 12 but
                     // not 13. The loop keeps overwriting, so the highest qualifying pack below 5
                     // wins, and i + 1 passes it 1-based.
                     for (int i = level.getPackId() + 1; i < 5; i++) //по всем пакам
                     {
                        LevelPack levelPack = Hawk.get("LEVEL_PACK" + i); //получаем следующий объект пак
                        if (levelPack.getOpenStar() < sumFruits && (sumFruits - levelPack.getOpenStar()) < 3 && !levelPack.getOpened()) //если условие еще не открывали
                        {
                           dialogFinish = DialogFinish.newInstance(getString(R.string.s57), countStar, 3, levelCoins, level.getLevelWord(), level.getDescription(), level.getPackId(), i + 1, GetFullAttainments());
                        }
                     }
                     if (dialogFinish == null)
                     {
                        dialogFinish = DialogFinish.newInstance(getString(R.string.s57), countStar, 3, levelCoins, level.getLevelWord(), level.getDescription(), level.getPackId(), GetFullAttainments());
                     }
                     dialogFinish.show(getSupportFragmentManager(), "1");
                  } else
                  {
                     // In special mode 6, a word that is not the last one and leaves no visible
                     // panel letters ends the level as a loss.
                     if (levelPack.getIdSpecial() == 6)
                     {
                        //Проверяем, что на панели не осталось видимых букв
                        boolean res = true;
                        for (TextViewStyle letter : panelView.getLetterViews())
                        {
                           if (letter.getVisibility() == View.VISIBLE)
                           {
                              res = false;
                              break;
                           }
                        }
                        if (res)
                        {
                           Sound.getInstance().playSound(loss);
                           DialogFinish.newInstance(getString(R.string.s43), 0,  0, 0, "", level.getPackId(), GetFullAttainments()).show(getSupportFragmentManager(), "1");
                        }
                     }
                     if (!isLearning)
                     {
                        // Pack id 4 also passes the special letter count earned in wordComplete,
                        // and that count is reset right after.
                        if (levelPack.getId() == 4)
                           panelView.AddRandomWords(tableView, 5, currentCountLettersSpecial);
                        else
                           panelView.AddRandomWords(tableView, 5);
                        currentCountLettersSpecial = 0;
                     }
                     LearningAfterBuild();
                  }

                  // Placement state is reset only after a successful move. After a rejected move
                  // the letters stay on the grid so they can be moved or removed.
                  lettersOnPlace.clear();
                  currentLetter = null;
                  currentCountLettersSpecial = 0;

               } else
               {
                  showMessageNotFoundWord(getString(R.string.s44), words);
                  Sound.getInstance().playSound(Sound.ERROR);
               }
            } else //если наши ячейки не образуют слово
            {
               // Nothing placed forms a word: a single cell gets one message, and several cells
               // get another.
               if (lettersOnPlace.size() == 1)
               {
                  showMessage(new ArrayList<String>()
                  {
                     {
                        add(getString(R.string.s47));
                     }
                  }, true, null);
               } else if (lettersOnPlace.size() > 0)
               {
                  showMessage(new ArrayList<String>()
                  {
                     {
                        add(getString(R.string.s48));
                     }
                  }, true, null);
               }
            }
         }
      });
   }

   /**
    * Closes a word that has already been checked: collects coins, stars, hearts and specials,
    * paints and locks its cells, and closes the cells at both ends.
    */
   private void wordComplete(List<PlaceView> pvs)
   {
      //Количество сработавших бомб
      int countBombs = 0;
      //Количество собранных объектов 61, 62, 63
      int countLetters = 0;
      for (PlaceView element : pvs)
      {
         //Убираем красный цвет
         tableView.getPlaceView(element).getBackground().clearColorFilter();
         //Проверка на факторы
         PlaceView pv = tableView.getPlaceView(element);
         // A factor above 1 is a coin worth that many coins. A factor of 1 is a star worth 40
         // coins.
         if (pv.getFactor() > 1) // Если это монета
         {
            tableView.removeBonus(pv.getTag());
            isCollectBonus = true;
            levelCoins += pv.getFactor();
            pv.setFactor(0);
            pv.getBonus().setImageDrawable(null); //UI убираем изображение бонуса
         }
         else if(pv.getFactor() == 1) //Если это звездочка
         {
            isDoneStar = true;
            levelCoins += 40;
            pv.setFactor(0);
            pv.getBonus().setImageDrawable(null);
         }
         else if(pv.getFactor() == 0 && pv.getSpecialId() != null) //если собрали фрукты
         {
            if (pv.getSpecialId() == 3)
            {
               // Бомба срабатывает с вероятностью 60%
               Random random = new Random();
               int num = random.nextInt(100);
               // nextInt(100) gives 0..99, so values 0..59 set the bomb off (60 of 100). A bomb
               // that does not go off skips the rest of this cell's handling; the closing loop
               // below still clears its special id.
               if(num >= 60)
                  continue;
               countBombs++;
               Sound.getInstance().playSound(bomb);
               pv.getGif_image_view().setBackgroundResource(R.drawable.boom);
               boomAnimated.add(element.getTag());
               // Every bomb uses the same 1000 ms delay, so the timers fire in the order they were
               // added. Each one takes the head of boomAnimated, which keeps cells and timers
               // matched first in, first out. The UI work is posted to the main thread because
               // TimerTask runs on a background thread.
               Timer m = new Timer();
               m.schedule(new TimerTask()
               {
                  @Override
                  public void run()
                  {
                     runOnUiThread(() -> {
                        if (boomAnimated.size() != 0)
                        {
                           PlaceView pv = tableView.getPlaceView(boomAnimated.get(0));
                           pv.getGif_image_view().setVisibility(View.INVISIBLE);
                           pv.setSpecialId(null);
                           pv.getBonus().setImageDrawable(null);
                           pv.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                           disableView(boomAnimated.get(0));
                           boomAnimated.remove(0);
                        }
                     });

                  }
               }, 1000);

               // At one heart or fewer, this bomb uses up the last heart and ends the level with
               // the loss dialog.
               if (countHeart <= 1)
               {
                  countHeart--;
                  countHeartView.setText(String.valueOf(countHeart));
                  layoutHeart.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                  Sound.getInstance().playSound(loss);
                  DialogFinish.newInstance(getString(R.string.s42), 0,  0, 0, "", level.getPackId(), GetFullAttainments()).show(getSupportFragmentManager(), "1");
               } else
               {
                  countHeart--;
                  countHeartView.setText(String.valueOf(countHeart));
                  layoutHeart.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
                  pv.setSpecialId(null);
                  pv.getBonus().setImageDrawable(null);
                  break;
               }

            } else if(pv.getSpecialId() == 33) //Сердце
            {
               countHeart++;
               countHeartView.setText(String.valueOf(countHeart));
               layoutHeart.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
               pv.setSpecialId(null);
               pv.getBonus().setImageDrawable(null);
            }
            else if(pv.getSpecialId() == 61 || pv.getSpecialId() == 62 || pv.getSpecialId() == 63)
            {
               countLetters++;
               pv.setSpecialId(null);
               pv.getBonus().setImageDrawable(null);
            }
            else if(pv.getSpecialId() == 65)
            {
               // Special 65 reopens every cell that is not destroyed in the row two above this
               // cell, across all COLUMNS, and gives each cell its listeners and a bonus slot
               // again.
               for (int i = 0;i<COLUMNS;i++)
               {
                  PlaceView p = tableView.getPlaceView(new Position(element.getTag().getRow() - 2,i ));
                  if(p.getDestroyed() == null || !p.getDestroyed())
                  {
                     p.setBackgroundResource(R.drawable.background_letter);
                     p.startAnimation(AnimatorController.getAnimationZoomInOutFull(GameActivity3.this));
                     p.setDisabled(false);
                     p.setSpecialId(null);
                     p.setFactor(0);
                     setPlaceListeners(p);
                     tableView.addBonus(new Position(element.getTag().getRow() - 2, i));
                  }
               }
               pv.setSpecialId(null);
               pv.getBonus().setImageDrawable(null);
            }
            else if(pv.getSpecialId() == 72)
            {
               // Special 72 only lowers the count of visible fruits; its image is cleared by the
               // closing loop below.
               countFruitsOnPlace3--;
            }
         }
      }
      //Если нет бомб
      if(countBombs == 0)
      {
         Sound.getInstance().playSound(good);
      }
      if(countLetters != 0)
      {
         Random r = new Random();
         // nextInt(4) is 0..3, so the value runs from 2 to 3 * countLetters + 2. For example, 2
         // collected letters give 2, 4, 6 or 8.
         currentCountLettersSpecial = (r.nextInt(4) * countLetters) + 2;
      }
      // Закрашиваем ячейки слова, блокируем их и запускаем анимацию
      for(PlaceView element : pvs)
      {
         PlaceView pv = tableView.getPlaceView(element);
         pv.setBackgroundResource(ENABLED);
         pv.getBonus().setImageDrawable(null);
         pv.setSpecialId(null);
         pv.startAnimation(AnimatorController.getAnimationZoomInOut(GameActivity3.this));
         tableView.getPlaceView(element).setDisabled(true);

         pv.setOnDragListener(null);
      }
      //по панельным буквам слушатели
      disableLetterViews();
      // Если слово вертикальное, блокируем ячейки сверху и снизу от него, иначе слева и справа
      if(pvs.get(0).getTag().getColumn().equals(pvs.get(1).getTag().getColumn()))
      {
         // The cells just past each end of the word get closed after a random 0, 100, 200, 300 or
         // 400 ms delay.
         Position p = new Position(pvs.get(0).getTag().getRow() - 1,pvs.get(1).getTag().getColumn());
         if(p.getRow() >= 0)
         {
            int time = new Random().nextInt(5) * 100;
            disableViewAtTime(p,time);
         }
         p = new Position(pvs.get(pvs.size() - 1).getTag().getRow() + 1, pvs.get(pvs.size() - 1).getTag().getColumn());
         if(p.getRow() <= ROWS -1 && p.getColumn() >= 0)
         {
            int time = new Random().nextInt(5) * 100;
            disableViewAtTime(p,time);
         }
      }
      else
         {
         Position p = new Position(pvs.get(0).getTag().getRow(), pvs.get(0).getTag().getColumn() - 1);
         if(p.getColumn() >= 0)
         {
            int time = new Random().nextInt(5) * 100;
            disableViewAtTime(p,time);
         }
         p = new Position(pvs.get(pvs.size() - 1).getTag().getRow(), pvs.get(pvs.size() - 1).getTag().getColumn() + 1);
         if(p.getRow() >= 0 && p.getColumn() < tableView.count_columns)
         {
            int time = new Random().nextInt(5) * 100;
            disableViewAtTime(p,time);
         }
      }
      checkOnLossNew();
      onEventRefreshCoins(null);
      //Кроме первого слова на третьем уровне первого пака
      if(level.getPackId() != 0 || level.getId() != 2 || countWord != 0 )
         checkOnObtainStar(pvs);
   }


}
