/*
 * Shows a results summary at the top of the screen after a level and closes itself after a few
 * seconds. Attainments, tasks and an optional word of the day arrive through the arguments Bundle,
 * and setArguments copies them into fields. onCreateView reveals only the rows that apply, grows
 * lifetimeSeconds with the amount shown, posts the attainments on the default EventBus and credits
 * the word-of-day coin bonus. onStart then styles the window and schedules dismiss from that
 * lifetime. Every section starts hidden, so an empty Bundle gives an empty dialog that still
 * closes after one second.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mpt.android.stv.Slice;
import com.mpt.android.stv.SpannableTextView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.Data.AttainmentLevels;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Events.EventApplyAttainments;
import ru.calnelor.shapeupwords.R;

public class DialogDoneConditions extends DialogFragment {

	/**
	 * Starts as an empty list, but setArguments replaces it with null when the Bundle lacks the
	 * key, so onCreateView checks for null as well as for size.
	 */
	List<Task> tasks = new ArrayList<>();
	List<AttainmentLevels> attainmentLevels = new ArrayList<>();

	ImageView star1, star2, star3;

	/**
	 * Both lists are cast to ArrayList, so callers must pass ArrayList instances of Parcelable
	 * elements; any other List type throws ClassCastException. A null list simply leaves its key
	 * out of the Bundle.
	 */
	public static DialogDoneConditions newInstance(List<Task> arrayTasks, List<AttainmentLevels> attainmentLevels) {
		DialogDoneConditions frag = new DialogDoneConditions();
		Bundle args = new Bundle();
		if (arrayTasks != null) args.putParcelableArrayList("tasks", (ArrayList<? extends Parcelable>) arrayTasks);
		if (attainmentLevels != null)
			args.putParcelableArrayList("attainmentLevels", (ArrayList<? extends Parcelable>) attainmentLevels);
		frag.setArguments(args);
		return frag;
	}

	String wordOfDay;

	/**
	 * Same as the two-argument form, plus wordOfDay. Passing a non-null word is what turns on the
	 * word-of-day section and its coin bonus.
	 */
	public static DialogDoneConditions newInstance(List<Task> arrayTasks, List<AttainmentLevels> attainmentLevels, String wordOfDay) {
		DialogDoneConditions frag = new DialogDoneConditions();
		Bundle args = new Bundle();
		if (arrayTasks != null) args.putParcelableArrayList("tasks", (ArrayList<? extends Parcelable>) arrayTasks);
		if (attainmentLevels != null)
			args.putParcelableArrayList("attainmentLevels", (ArrayList<? extends Parcelable>) attainmentLevels);
		if (wordOfDay != null) args.putString("wordOfDay", wordOfDay);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			// Each getter returns null for a missing key, so only the values that were given to
			// newInstance survive here.
			this.tasks = args.getParcelableArrayList("tasks");
			this.attainmentLevels = args.getParcelableArrayList("attainmentLevels");
			this.wordOfDay = args.getString("wordOfDay");
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// An IllegalStateException from the transaction is dropped without logging, so a late call
		// shows nothing and leaves no trace.
		try {
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commit();
		} catch (IllegalStateException ignored) {
		}

	}

	/**
	 * Base lifetime in seconds. onStart dismisses after lifetimeSeconds - 1.
	 */
	public Integer lifetimeSeconds = 2;

	//----------------------------- Создаем диалог ----------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every section and row is hidden first and revealed only when its data is present, so
		// what appears depends on the arguments alone.
		View view = inflater.inflate(R.layout.dialog_done_conditions, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layoutConditions = view.findViewById(R.id.layout_conditions);
		LinearLayout layoutAttainments = view.findViewById(R.id.layout_attainments);
		layoutConditions.setVisibility(View.GONE);
		layoutAttainments.setVisibility(View.GONE);

		LinearLayout layoutAt1 = view.findViewById(R.id.at1);
		LinearLayout layoutAt31 = view.findViewById(R.id.at31);
		LinearLayout layoutAt4 = view.findViewById(R.id.at4);
		LinearLayout layoutAt5 = view.findViewById(R.id.at5);
		LinearLayout layoutAt6 = view.findViewById(R.id.at6);

		layoutAt1.setVisibility(View.GONE);
		layoutAt31.setVisibility(View.GONE);
		layoutAt4.setVisibility(View.GONE);
		layoutAt5.setVisibility(View.GONE);
		layoutAt6.setVisibility(View.GONE);

		TextView bonus0 = view.findViewById(R.id.bonus0);
		TextView bonus1 = view.findViewById(R.id.bonus1);
		TextView bonus2 = view.findViewById(R.id.bonus2);
		TextView bonus21 = view.findViewById(R.id.bonus21);
		TextView bonus3 = view.findViewById(R.id.bonus3);
		TextView bonus4 = view.findViewById(R.id.bonus4);
		TextView bonus5 = view.findViewById(R.id.bonus5);

		star1 = view.findViewById(R.id.star1);
		star2 = view.findViewById(R.id.star2);
		star3 = view.findViewById(R.id.star3);

		LinearLayout layoutCondition1 = view.findViewById(R.id.layout_condition1);
		LinearLayout layoutCondition2 = view.findViewById(R.id.layout_condition2);
		LinearLayout layoutCondition3 = view.findViewById(R.id.layout_condition3);
		layoutCondition1.setVisibility(View.GONE);
		layoutCondition2.setVisibility(View.GONE);
		layoutCondition3.setVisibility(View.GONE);

		SpannableTextView condition1 = view.findViewById(R.id.condition1);
		SpannableTextView condition2 = view.findViewById(R.id.condition2);
		SpannableTextView condition3 = view.findViewById(R.id.condition3);

		TextView countCoinsA = view.findViewById(R.id.count_coins_a);
		TextView countCoinsSpentA = view.findViewById(R.id.count_coins_spent_a);
		TextView countWordsA = view.findViewById(R.id.count_words_a);
		TextView countWordsA1 = view.findViewById(R.id.count_words_a1);
		TextView maxLengthWordCountA = view.findViewById(R.id.max_length_word_count_a);
		TextView countBestMarkLevelsA = view.findViewById(R.id.count_best_mark_levels_a);
		TextView countUsedHintsA = view.findViewById(R.id.count_used_hints_a);
		View word_of_the_day = view.findViewById(R.id.word_of_the_day);
		word_of_the_day.setVisibility(View.GONE);


		// Each attainment adds one second to the lifetime, including ids that show no row. Ids 1,
		// 2, 7, 8 and any id outside the switch are counted and still posted in the event, but
		// they display nothing.
		if (attainmentLevels != null && attainmentLevels.size() > 0) {

			lifetimeSeconds += attainmentLevels.size();
			layoutAttainments.setVisibility(View.VISIBLE);
			for (AttainmentLevels at : attainmentLevels) {

				// Ids map to rows out of order: 0 fills at1, 3 fills at4, 4 fills at5, 5 fills at6
				// and 6 fills at31, each with its bonus and its count shown as text.
				switch (at.getAttainmentId()) {
					case 0:
						layoutAt1.setVisibility(View.VISIBLE);
						bonus0.setText(at.getBonus().toString());
						countCoinsA.setText(at.getCount().toString());
						break;
					case 1:
						break;
					case 2:
						break;
					case 3:
						layoutAt4.setVisibility(View.VISIBLE);
						bonus3.setText(at.getBonus().toString());
						maxLengthWordCountA.setText(at.getCount().toString());
						break;
					case 4:
						layoutAt5.setVisibility(View.VISIBLE);
						bonus4.setText(at.getBonus().toString());
						countBestMarkLevelsA.setText(at.getCount().toString());
						break;
					case 5:
						layoutAt6.setVisibility(View.VISIBLE);
						bonus5.setText(at.getBonus().toString());
						countUsedHintsA.setText(at.getCount().toString());
						break;
					case 6:
						layoutAt31.setVisibility(View.VISIBLE);
						bonus21.setText(at.getBonus().toString());
						countWordsA1.setText(at.getCount().toString());
						break;
					case 7:
						break;
					case 8:
						break;
				}

			}

			// The event goes out when the view is built, once per onCreateView call, and carries
			// the whole list, including ids that show nothing.
			EventBus.getDefault().post(new EventApplyAttainments(attainmentLevels));
		}

		// The word-of-day case sets lifetimeSeconds to 5 and drops what attainments added. Tasks
		// are then added on top, so 3 tasks give 8, closing after 7 s.
		if (this.wordOfDay != null) {
			word_of_the_day.setVisibility(View.VISIBLE);
			// A USER object must already be stored in Hawk. The 500-coin bonus is written back at
			// once, and again each time the view is built with a word of the day.
			User user = Hawk.get("USER");
			user.setCoins(user.getCoins() + 500); // зачисляем бонус за слово дня
			Hawk.put("USER", user);
			lifetimeSeconds = 5;
		}

		if (tasks != null && tasks.size() > 0) {

			// Tasks are matched to rows by position: the first three fill condition1 to condition3
			// with star1 to star3, and any further tasks only lengthen the lifetime. A task whose
			// isDone is null or false keeps its row hidden and its star as the layout draws it.
			lifetimeSeconds += tasks.size();
			layoutConditions.setVisibility(View.VISIBLE);
			if (tasks.get(0).getIsDone() != null && tasks.get(0).getIsDone()) {
				star1.setImageResource(R.drawable.ic_star_full);
				layoutCondition1.setVisibility(View.VISIBLE);
				String s = tasks.get(0).getCondition();

				// Condition text uses the first "+" as a placeholder. For "Find + words" with
				// integerValue 5, the row reads "Find ", then a bold "5", then " words".
				// integerValue wins over stringValue, and with neither the bold part is empty. A
				// condition without "+" is shown as plain text.
				int index = s.indexOf("+");

				if (index < 0) {

					condition1.setText(tasks.get(0).getCondition());

				} else {
					condition1.addSlice(new Slice.Builder(s.substring(0, index)).build());

					s = tasks.get(0).getIntegerValue() != null ? tasks.get(0).getIntegerValue().toString() : tasks.get(0).getStringValue() != null ? tasks.get(0).getStringValue() : "";
					condition1.addSlice(new Slice.Builder(s)
							.style(Typeface.BOLD)
							.build());

					s = tasks.get(0).getCondition();
					condition1.addSlice(new Slice.Builder(s.substring(index + 1)).build());

					// display() renders the slices added above; the plain-text branch needs no
					// such call.
					condition1.display();
				}
			}
			if (tasks.size() > 1) {
				if (tasks.get(1).getIsDone() != null && tasks.get(1).getIsDone()) {
					star2.setImageResource(R.drawable.ic_star_full);
					layoutCondition2.setVisibility(View.VISIBLE);
					String s = tasks.get(1).getCondition();

					// Same placeholder handling as the first task, here for the second row and
					// star.
					int index = s.indexOf("+");

					if (index < 0) {

						condition2.setText(tasks.get(1).getCondition());

					} else {
						condition2.addSlice(new Slice.Builder(s.substring(0, index)).build());

						s = tasks.get(1).getIntegerValue() != null ? tasks.get(1).getIntegerValue().toString() : tasks.get(1).getStringValue() != null ? tasks.get(1).getStringValue() : "";
						condition2.addSlice(new Slice.Builder(s)
								.style(Typeface.BOLD)
								.build());

						s = tasks.get(1).getCondition();
						condition2.addSlice(new Slice.Builder(s.substring(index + 1)).build());

						condition2.display();
					}
				}
				if (tasks.size() > 2) {
					if (tasks.get(2).getIsDone() != null && tasks.get(2).getIsDone()) {
						{
							// Only the third task can show a key: getIsKey true gives the key
							// icon, while false or null gives the full star.
							if (tasks.get(2).getIsKey() != null) {
								if (tasks.get(2).getIsKey()) {
									star3.setImageResource(R.drawable.ic_key);
								} else {
									star3.setImageResource(R.drawable.ic_star_full);

								}
							} else {
								star3.setImageResource(R.drawable.ic_star_full);
							}

							layoutCondition3.setVisibility(View.VISIBLE);
							String s = tasks.get(2).getCondition();

							int index = s.indexOf("+");

							if (index < 0) {

								condition3.setText(tasks.get(2).getCondition());

							} else {
								condition3.addSlice(new Slice.Builder(s.substring(0, index)).build());

								s = tasks.get(2).getIntegerValue() != null ? tasks.get(2).getIntegerValue().toString() : tasks.get(2).getStringValue() != null ? tasks.get(2).getStringValue() : "";
								condition3.addSlice(new Slice.Builder(s)
										.style(Typeface.BOLD)
										.build());

								s = tasks.get(2).getCondition();
								condition3.addSlice(new Slice.Builder(s.substring(index + 1)).build());

								condition3.display();
							}
						}
					}
				}
			}

		}

		return view;
	}

	//----------------------------- Задание положения окна ----------------------------------
	@Override
	public void onStart() {
		super.onStart();
		final Dialog d = getDialog();

		// Uses DialogAnimation rather than the zoom style of the confirm dialogs, and Gravity.TOP
		// pins the summary to the top edge of the screen.
		Objects.requireNonNull(d.getWindow()).setWindowAnimations(R.style.DialogAnimation);
		if (d.getWindow() != null) {
			d.getWindow().setBackgroundDrawableResource(R.color.transparent);
			d.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			d.getWindow().setGravity(Gravity.TOP);
		}
		// Auto-close with defaults (lifetimeSeconds 2) happens after 1 s. onStart schedules it
		// again each time it runs.
		ScheduledExecutorService s = Executors.newSingleThreadScheduledExecutor();
		// dismiss runs on the executor's own thread, not the main thread, once the delay runs out.
		// lifetimeSeconds is read here, after onCreateView has finished adding to it. With two
		// attainments, three tasks and no word of the day, the lifetime is 2 + 2 + 3 = 7, so
		// dismiss runs after 6 s.
		s.schedule(DialogDoneConditions.this::dismiss, lifetimeSeconds - 1, TimeUnit.SECONDS);
	}

}
