/*
 * Shows a dialog without a title bar in which the user picks a reason from a radio group or types
 * a custom reason, then hands that text to the registered listener and closes. The text box is
 * enabled and focused only while the rb_reason_6 option is checked. Confirm reads the checked
 * option when it is clicked, so the listener receives either the typed text or the checked
 * button's label. The subscription container is unsubscribed on destroy when it holds anything.
 */
package cn.sylarel.xinangou.app.opportunity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.widgets.FlowRadioGroup;

import rx.subscriptions.CompositeSubscription;

public class IgnoreDialogFragment extends DialogFragment {

    private FlowRadioGroup mLlCloseReasons;

    private EditText mEditText;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Optional. When it is null, confirm still dismisses the dialog but the reason is dropped.
     */
    private OnIgnoreClickListener mOnIgnoreClickListener;

    public static IgnoreDialogFragment newInstance() {
        Bundle args = new Bundle();
        IgnoreDialogFragment fragment = new IgnoreDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnIgnoreClickListener(OnIgnoreClickListener onIgnoreClickListener) {
        mOnIgnoreClickListener = onIgnoreClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ignore, container, false);
    }

    @Override
    public void onDestroy() {
        // Skips the call when there is nothing to unsubscribe. The container is created with the
        // fragment, so the null check only guards against later reassignment.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLlCloseReasons = view.findViewById(R.id.ll_close_reasons);
        mEditText = view.findViewById(android.R.id.edit);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom-reason branch. TextUtils.isEmpty catches both null and "", so blank
                // input becomes the fixed fallback word. Input made only of spaces is not empty
                // and is passed through unchanged.
                if (mLlCloseReasons.getCheckedRadioButtonId() == R.id.rb_reason_6) {
                    String content = mEditText.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        content = "其它";
                    }
                    if (mOnIgnoreClickListener != null) {
                        mOnIgnoreClickListener.onIgnoreClick(content);
                    }
                    dismiss();
                } else {
                    // Resolves the checked id to its button inside the group to read its label.
                    // This depends on some option being checked, which the initial check further
                    // down ensures.
                    RadioButton radioButton = mLlCloseReasons.findViewById(mLlCloseReasons.getCheckedRadioButtonId());
                    if (mOnIgnoreClickListener != null) {
                        mOnIgnoreClickListener.onIgnoreClick(radioButton.getText().toString());
                    }
                    dismiss();
                }
            }
        });
        // Runs before the change listener is attached, so this first selection does not reach
        // onCheckedChanged. The text box keeps whatever enabled state the layout gives it until
        // the user changes the selection.
        mLlCloseReasons.check(R.id.rb_reason_1);
        mLlCloseReasons.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup flowRadioGroup, int checkedId) {
                if (checkedId == R.id.rb_reason_6) {
                    mEditText.setEnabled(true);
                    mEditText.requestFocus();
                } else {
                    mEditText.setEnabled(false);
                    mEditText.clearFocus();
                }
            }
        });
    }

    public interface OnIgnoreClickListener {
        void onIgnoreClick(String reason);
    }

}
