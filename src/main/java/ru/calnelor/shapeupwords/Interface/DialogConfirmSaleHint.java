/*
 * Asks the player to confirm buying a hint and shows a message and price passed to newInstance.
 * Both go into the arguments Bundle, and setArguments copies them into the text and price fields.
 * onCreateView then puts them in the layout and wires the buttons, and onStart styles the window.
 * Confirming posts an EventConfirmSaleHint on the default EventBus and closes the dialog;
 * declining only closes it. The purchase itself is left to whatever subscribes to that event.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.Events.EventConfirmSaleHint;
import ru.calnelor.shapeupwords.R;

public class DialogConfirmSaleHint extends DialogFragment implements View.OnClickListener {
	String text;
	Integer price;

	public static DialogConfirmSaleHint newInstance(String text, Integer price) {
		DialogConfirmSaleHint frag = new DialogConfirmSaleHint();
		Bundle args = new Bundle();

		args.putString("text", text);
		// The key is "priceView", and setArguments reads that same key back. price must be
		// non-null because putInt unboxes it.
		args.putInt("priceView", price);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			this.text = args.getString("text");
			// A missing key yields 0 rather than null, so price is non-null after any non-null
			// Bundle.
			this.price = args.getInt("priceView");
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// An IllegalStateException from beginning or committing the transaction is only logged,
		// and the dialog then does not appear.
		try {
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commit();
		} catch (IllegalStateException e) {
			Log.d("ABSDIALOGFRAG", "Exception", e);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_confirm_sale_hint, null);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		Button yes = view.findViewById(R.id.yes);
		Button no = view.findViewById(R.id.no);
		TextView textView = view.findViewById(R.id.text);
		TextView priceView = view.findViewById(R.id.price);

		textView.setText(this.text);
		// price is null if setArguments never ran with a Bundle, and toString would then throw;
		// newInstance always supplies one.
		priceView.setText(this.price.toString());

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogConfirmSaleHint.this.dismiss();
			}
		});

		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event carries no data, so it only signals that the player agreed; it is
				// posted before the dialog is dismissed.
				EventBus.getDefault().post(new EventConfirmSaleHint());
				DialogConfirmSaleHint.this.dismiss();
			}
		});

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		final Dialog d = getDialog();

		Objects.requireNonNull(d.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);
		if (d.getWindow() != null) {
			d.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			d.getWindow().setBackgroundDrawableResource(R.color.transparent);
		}
	}

	@Override
	public void onClick(View v) {
		DialogConfirmSaleHint.this.dismiss();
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
