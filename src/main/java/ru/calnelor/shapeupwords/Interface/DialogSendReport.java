/*
 * Dialog that collects a problem description and a contact address, then mails them together with
 * a progress report of the saved user. A tap on the send text starts SenderMailAsync, whose
 * background step reads both fields, builds the subject from the stored user and appends
 * checkOnObtainLevels. Its result decides on the main thread whether the dialog closes or a short
 * toast appears. The mail parts are kept in the fields from, title, text and where, which only
 * that background step writes.
 */
package ru.calnelor.shapeupwords.Interface;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.orhanobut.hawk.Hawk;

import ru.calnelor.shapeupwords.Data.Level;
import ru.calnelor.shapeupwords.Data.LevelPack;
import ru.calnelor.shapeupwords.Data.Task;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.R;
import ru.calnelor.shapeupwords.Rest.MailSenderClass;

public class DialogSendReport extends DialogFragment implements View.OnClickListener {
    private EditText edit_problem;

    private EditText edit_mail;
    private TextView confirm_send;

    private String mail;



    /**
     * Mail parts filled in by SenderMailAsync.doInBackground just before sending; they stay null
     * until the first send.
     */
    String from;
    String title;
    String text;
    String where;

    Context mainContext;

    public static DialogSendReport newInstance() {
        DialogSendReport f = new DialogSendReport();
        Bundle args = new Bundle();

        f.setArguments(args);
        return f;
    }



    @Override
    public void setArguments(Bundle args) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_send_report, null);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        edit_problem = view.findViewById(R.id.edit_problem);
        edit_mail = view.findViewById(R.id.edit_mail);

        confirm_send = view.findViewById(R.id.confirm_send);

        // Each tap starts its own task, so two quick taps produce two sends.
        confirm_send.setOnClickListener(v -> {
            new DialogSendReport.SenderMailAsync().execute();
        });



        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Runs in onStart, after the dialog has its window; the null checks skip resizing when
            // there is no window.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Builds and sends the mail off the main thread. The result is true only when the mail went
     * out; onPostExecute then closes the dialog, and otherwise says the report was not sent.
     */
    private class SenderMailAsync extends AsyncTask<Object, String, Boolean> {
        ProgressDialog WaitingDialog;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            // Runs on the main thread, so the task can dismiss the dialog and show the toast from
            // here.
            if (sent) {
                dismiss();
            } else {
                Toast.makeText(getContext(), R.string.not_send, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected Boolean doInBackground(Object... args) {
            try {
                // The stored user must exist; a missing one makes getUsername throw, which the
                // catch turns into false. A user named u with id 42 gives the subject u(42)
                // REPORT.
                User user = Hawk.get("USER");
                title = user.getUsername() + "("+user.getId().toString()+")"+ " REPORT";
                from = "sender@mail.example";
                where = "support@mail.example";
                // The body is the problem text, the typed address and the progress report,
                // separated by blank lines.
                text = (edit_problem.getText().toString()+"\n\n"+edit_mail.getText().toString() + "\n\n"+ checkOnObtainLevels());


                new MailSenderClass("sender@mail.example", "MAIL_PASSWORD_PLACEHOLDER").sendMail(title, text, from, where, "");
                return true;

            }
            catch( Exception e ){
            }
            return false;
        }
    }

    /**
     * Builds a plain-text summary: coins and keys, then, for each saved pack LEVEL_PACK0,
     * LEVEL_PACK1 and so on up to seven, a header line and one entry per level. Packs are read in
     * order and the scan stops at the first missing key, so a gap hides every later pack.
     */
    private String checkOnObtainLevels() {
        Integer finalIndexCheckedPack = 0;
        String report = "";
        Integer countPacks = 7;
        StringBuilder builder = new StringBuilder();
        builder.append("Coins: "+((User) Hawk.get("USER")).getCoins() + "\n");
        builder.append("Keys: "+((User) Hawk.get("USER")).getKeys() + "\n\n");
        report="1";

        for (int i = 0; i < countPacks; i++) {
            finalIndexCheckedPack = i;
            String pack = "LEVEL_PACK"+i;
            if (Hawk.get(pack) != null) {
                LevelPack lp = Hawk.get(pack);
                builder.append("\n");
                builder.append(pack+" ("+lp.getName()+")");
                builder.append("\n");
                // Levels whose getIsRight is null print as id(...) and levels with false are left
                // out. Levels with true list their tasks, + for done and - for not done or
                // unknown, so id 3 with tasks done, not done, null gives 3(+--).
                for (Level level : lp.getLevels()) {
                    if (level.getIsRight() == null) {
                        builder.append(level.getId().toString());
                        builder.append("(...) ");
                    } else if (level.getIsRight() == true) {

                        builder.append(level.getId().toString());
                        builder.append("(");
                        for (Task task: level.getTasks() ) {
                            if (task.getIsDone() != null) {
                                if (task.getIsDone()) {
                                    builder.append("+");
                                } else {
                                    builder.append("-");
                                }
                            } else {
                                builder.append("-");
                            }
                        }
                        builder.append(") ");
                    }
                }
                // report is replaced with the whole builder after each pack, so it holds the coins
                // and keys header plus every pack read so far.
                report=builder.toString();

            } else {
                break;
            }
        }
        // finalIndexCheckedPack stays 0 only when LEVEL_PACK0 is missing. If only pack 0 exists,
        // the loop sets the index to 1 before breaking on pack 1, so the report is returned. The
        // fixed new-user text, which also drops coins and keys, therefore appears only when no
        // pack is saved.
        if (finalIndexCheckedPack == 0) {
            return "Новый пользователь!";
        } else {
            return report;
        }

    }

}
