/*
 * A dialog that lists the API call names EventReporter has recorded, rebuilt on every show. It
 * tells an optional listener when it appears and when it closes, and it needs an Activity to
 * attach to.
 */
package com.synono.sdk.openapi.union;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

/**
 * API 检测弹窗：列出已调用的API名称。显示时回调 onShow，关闭（关闭按钮、返回键或 dismiss）时回调 onDismiss
 */
public class ApiCheckDialog extends AlertDialog {

    public interface OnDialogListener {
        void onShow();

        void onDismiss();
    }

    private OnDialogListener onDialogListener;

    public ApiCheckDialog(Activity activity) {
        super(activity);
        setTitle("API 检测");
        // 关闭按钮点击后由AlertDialog调用dismiss
        setButton(BUTTON_POSITIVE, "关闭", (OnClickListener) null);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.onDialogListener = listener;
    }

    /**
     * 每次显示时重新读取API调用列表
     */
    @Override
    public void show() {
        // getApiCalls returns a copy, so calls recorded while the dialog is open appear only on
        // the next show. For example, ["init", "login"] shows as two lines.
        List<String> apiCalls = EventReporter.getInstance().getApiCalls();
        if (null != apiCalls && !apiCalls.isEmpty()) {
            setMessage(String.join("\n", apiCalls));
        } else {
            setMessage("暂无API调用");
        }
        // The listener runs after super.show, so onShow sees the dialog already on screen.
        super.show();
        if (null != onDialogListener) {
            onDialogListener.onShow();
        }
    }

    /**
     * 返回键与关闭按钮最终也走这里；未显示时不回调
     */
    @Override
    public void dismiss() {
        // Read before super.dismiss clears the showing state, so a second dismiss does not report
        // onDismiss twice.
        boolean showing = isShowing();
        super.dismiss();
        if (showing && null != onDialogListener) {
            onDialogListener.onDismiss();
        }
    }
}
