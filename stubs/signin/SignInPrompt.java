/*
 * Shared by the sign-in SDK stand-ins (TapTap, WeChat, QQ, Facebook, Google, OPPO, vivo), which no
 * registry serves here: instead of the provider's login screen, a plain dialog asks for the
 * account name. OK with a name answers with an account built from it; Cancel or Back cancels.
 */
package signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

public final class SignInPrompt {
    public interface Answer {
        void onAccount(String name);

        void onCancel();
    }

    private SignInPrompt() {
    }

    public static AlertDialog ask(Activity activity, String provider, Answer answer) {
        EditText input = new EditText(activity);
        input.setHint("name");
        input.setSingleLine(true);
        boolean[] answered = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(provider + " login")
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String name = input.getText().toString().trim();
                    answered[0] = true;
                    if (name.isEmpty()) {
                        answer.onCancel();
                    } else {
                        answer.onAccount(name);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (!answered[0]) {
                answered[0] = true;
                answer.onCancel();
            }
        });
        dialog.show();
        return dialog;
    }

    /** A stable id for a name, the same on every login with that name. */
    public static String idOf(String provider, String name) {
        return provider + "_" + Integer.toHexString((provider + ":" + name).hashCode());
    }
}
