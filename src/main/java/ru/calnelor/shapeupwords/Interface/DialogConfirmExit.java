/*
 * Shows a titleless yes/no dialog that asks whether to leave. Choosing yes animates the button,
 * posts an EventExit(true) on the default EventBus for whichever subscriber handles exiting, and
 * closes the dialog; choosing no only closes it. The view and listeners are built in onCreateView,
 * and the window is styled in onStart, which runs after the view exists.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Events.EventExit;
import ru.calnelor.shapeupwords.R;

public class DialogConfirmExit extends DialogFragment implements View.OnClickListener {

	public DialogConfirmExit() {
	}

	public static DialogConfirmExit newInstance() {
		DialogConfirmExit frag = new DialogConfirmExit();
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

	}

	@Override
	public void onClick(View view) {
		this.dismiss();
	}

	/**
	 * The empty body does not call super, so the Bundle from newInstance is never attached and
	 * getArguments keeps returning null for an instance made that way.
	 */
	@Override
	public void setArguments(Bundle args) {
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Adds the fragment through a transaction of its own. An IllegalStateException, which
		// commit throws once the host's state has been saved, is logged instead of thrown, and the
		// dialog then simply does not appear.
		try {
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commit();
		} catch (IllegalStateException e) {
			Log.d("ABSDIALOGFRAG", "Exception", e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_confirm_exit, null);
		// The no-title feature has to be requested before the dialog's content is set, which
		// DialogFragment does after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView yes = view.findViewById(R.id.yes);
		TextView no = view.findViewById(R.id.no);

		yes.setOnClickListener(v -> {
			v.startAnimation(AnimatorController.getAnimationActionInOutFast(getContext()));
			EventBus.getDefault().post(new EventExit(true));
			this.dismiss();
		});

		no.setOnClickListener(v -> this.dismiss());

		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onStart() {
		super.onStart();
		final Dialog d = getDialog();
		// Sets the zoom animation, then sizes the window to its content and makes its background
		// transparent.
		Objects.requireNonNull(d.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);
		if (d.getWindow() != null) {
			d.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			d.getWindow().setBackgroundDrawableResource(R.color.transparent);
		}
	}

}
