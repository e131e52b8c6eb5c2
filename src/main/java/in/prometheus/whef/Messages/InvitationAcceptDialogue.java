/*
 * A Dialog subclass whose constructor only passes the context on to Dialog.
 */
package in.prometheus.whef.Messages;

import android.app.Dialog;
import android.content.Context;

public class InvitationAcceptDialogue extends Dialog {


    public InvitationAcceptDialogue(Context context) {
        super(context);

    }
}
