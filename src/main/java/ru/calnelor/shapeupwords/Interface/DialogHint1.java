/*
 * Shows a vertical list of candidate words. When one is tapped, it posts EventWord on EventBus
 * with all the given positions and the chosen word, then dismisses. newInstance packs both lists
 * into arguments, and setArguments unpacks them into the fields that ListHint1Adapter and the
 * click handler read. Tap positions line up with words because the adapter is built from that same
 * list.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import ru.calnelor.shapeupwords.AnimatorController;
import ru.calnelor.shapeupwords.Data.Position;
import ru.calnelor.shapeupwords.R;
import ru.calnelor.shapeupwords.Recycler.ListHint1Adapter;
import ru.calnelor.shapeupwords.Recycler.RecyclerClickListener;

public class DialogHint1 extends DialogFragment implements View.OnClickListener {
    /**
     * These empty defaults remain only when setArguments is never called or gets null.
     */
    private List<Position> positions = new ArrayList<>();
    private List<String> words = new ArrayList<String>();


    public static DialogHint1 newInstance(List<Position> positions, List<String> words) {
        DialogHint1 newFragment = new DialogHint1();
        Bundle args = new Bundle();
        // The casts require callers to pass ArrayList instances; any other List type throws
        // ClassCastException here before a Bundle is filled.
        args.putParcelableArrayList("positions", (ArrayList<? extends Parcelable>) positions);
        args.putStringArrayList("words", (ArrayList<String>) words);

        newFragment.setArguments(args);
        return newFragment;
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

    /**
     * The lists are copied into fields, and super keeps the bundle for a recreated dialog. A null
     * Bundle keeps the empty default lists.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            this.positions = args.getParcelableArrayList("positions");
            this.words = args.getStringArrayList("words");
        }
    }

    RecyclerView lvMain;
    ListHint1Adapter listHint1Adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_hint1, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        lvMain = view.findViewById(R.id.list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lvMain.addOnItemTouchListener(new RecyclerClickListener(getContext()){
            @Override
            public void onItemClick(RecyclerView rv, View clickedView, int position) {
                clickedView.startAnimation(AnimatorController.getAnimationZoomInOutFast(getContext()));
                // The whole positions list goes with every choice; only the word depends on the
                // tapped index.
                EventBus.getDefault().post(new EventWord(positions, words.get(position)));

                // Closes right after posting, so one word can be chosen per showing.
                dismiss();
                // проставляем их на поле игры
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
            }

        });

        lvMain.setLayoutManager(linearLayoutManager);
        listHint1Adapter = new ListHint1Adapter(words);
        lvMain.setAdapter(listHint1Adapter);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(R.style.DialogAnimationZoom);
        if (dialog.getWindow() != null)
        {
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Wrap-content size on a transparent background, so only the inflated layout's own
            // shape is visible.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        }
    }

    @Override
    public void onClick(View view) {
        // Any view this listener is attached to closes the dialog without posting a word.
        dismiss();
    }



    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }
}
