/*
 * Asks the player to confirm taking a hint and shows a coin amount passed to newInstance.
 * Confirming makes the host GameActivity3 show its rewarded video ad and closes the dialog;
 * declining only closes it. The amount travels in the arguments Bundle: setArguments copies it
 * into _coins, which onCreateView then puts in the price view.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import ru.calnelor.shapeupwords.GameActivity3;
import ru.calnelor.shapeupwords.R;

public class DialogConfirmHint extends DialogFragment {

	Button yes = null;
	Button no = null;
	TextView price;

	Integer _coins;

	/**
	 * coins must be non-null, since putInt unboxes it.
	 */
	public static DialogConfirmHint newInstance(Integer coins) {
		DialogConfirmHint frag = new DialogConfirmHint();

		Bundle args = new Bundle();
		args.putInt("_coins", coins);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			// getInt returns 0 when the key is missing, so _coins is non-null whenever a non-null
			// Bundle was set.
			this._coins = args.getInt("_coins");
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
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
		View view = inflater.inflate(R.layout.dialog_confirm_hint, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		yes = view.findViewById(R.id.yes);
		no = view.findViewById(R.id.no);
		price = view.findViewById(R.id.price);

		// _coins stays null if setArguments never received a Bundle, and toString would then
		// throw; newInstance always supplies one.
		price.setText(this._coins.toString());

		yes.setOnClickListener(v -> {
			// The host activity must be a GameActivity3, or the cast throws ClassCastException;
			// requireNonNull throws if the fragment is no longer attached to an activity.
			Log.d("mRewardedVideoAd","show");
			((GameActivity3) Objects.requireNonNull(getActivity())).mRewardedVideoAd.show();
			this.dismiss();
		});

		no.setOnClickListener(v -> this.dismiss());

		return view;
	}

	@Override
	//----------------------------- Задание положения окна ----------------------------------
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

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}
}
