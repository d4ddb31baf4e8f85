/*
 * Stand-in for the OTP entry view of the otptextview library, which no registry here serves:
 * a plain text field whose getOTP() returns the digits typed into it.
 */
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class OtpTextView extends EditText {

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getOTP() {
        return getText().toString();
    }
}
