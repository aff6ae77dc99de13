/*
 * Stand-in for HiPermission (me.weyye.hipermission), which no registry serves. checkMutiPermission
 * shows a dialog (built in code) listing the permissions not yet granted with their icons; its
 * button asks for them through the Activity given to create() (ActivityCompat.requestPermissions).
 * When that Activity is resumed after the system's prompt, each permission is reported granted or
 * denied, and onFinish follows when all are granted. Dismissing the dialog calls onClose. The
 * style's android:textColorPrimary/textColorSecondary/colorAccent colour the dialog.
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {

    public static final int REQUEST_CODE = 0x4850;

    private final Context context;
    private List<PermissionItem> items = new ArrayList<>();
    private String title = "";
    private String msg = "";
    private int animStyle;
    private int style;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> permissionItems) {
        this.items = permissionItems == null ? new ArrayList<>() : new ArrayList<>(permissionItems);
        return this;
    }

    public HiPermission title(String title) {
        this.title = title;
        return this;
    }

    public HiPermission msg(String msg) {
        this.msg = msg;
        return this;
    }

    public HiPermission animStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public HiPermission style(int style) {
        this.style = style;
        return this;
    }

    /** Calls onFinish at once when nothing is missing; else shows the dialog (needs an Activity). */
    public void checkMutiPermission(PermissionCallback callback) {
        List<PermissionItem> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            if (ContextCompat.checkSelfPermission(context, item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        // HiPermission runs its dialog and request in its own PermissionActivity, so any Context
        // works there; this stub throws unless the Context is an Activity.
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("HiPermission needs an Activity to ask for permissions");
        }
        showDialog((Activity) context, missing, callback);
    }

    private void showDialog(Activity activity, List<PermissionItem> missing, PermissionCallback callback) {
        int titleColor = Color.parseColor("#333333");
        int textColor = Color.parseColor("#757575");
        int accent = Color.parseColor("#2196F3");
        if (style != 0) {
            // Attributes in ascending id order, as obtainStyledAttributes requires.
            TypedArray a = activity.obtainStyledAttributes(style, new int[] {
                    android.R.attr.textColorPrimary, android.R.attr.textColorSecondary, android.R.attr.colorAccent});
            titleColor = a.getColor(0, titleColor);
            textColor = a.getColor(1, textColor);
            accent = a.getColor(2, accent);
            a.recycle();
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(activity, 20);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = text(activity, title, 18, titleColor);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);
        TextView msgView = text(activity, msg, 14, textColor);
        msgView.setPadding(0, dp(activity, 8), 0, dp(activity, 16));
        root.addView(msgView);

        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        for (PermissionItem item : missing) {
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(dp(activity, 10), 0, dp(activity, 10), 0);
            ImageView icon = new ImageView(activity);
            icon.setImageResource(item.permissionIconRes);
            cell.addView(icon, new LinearLayout.LayoutParams(dp(activity, 36), dp(activity, 36)));
            cell.addView(text(activity, item.permissionName, 12, textColor));
            row.addView(cell);
        }
        root.addView(row);

        Button next = new Button(activity);
        next.setText("确定");
        next.setTextColor(Color.WHITE);
        next.setBackgroundColor(accent);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(activity, 20);
        root.addView(next, lp);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> callback.onClose());
        if (animStyle != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(animStyle);
        }
        next.setOnClickListener(v -> {
            dialog.dismiss();
            request(activity, missing, callback);
        });
        dialog.show();
    }

    private void request(Activity activity, List<PermissionItem> missing, PermissionCallback callback) {
        String[] permissions = new String[missing.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = missing.get(i).permission;
        }
        Application app = activity.getApplication();
        // Results are read when the given Activity next resumes, and the request goes through that
        // Activity, so its own onRequestPermissionsResult also gets REQUEST_CODE, which
        // HiPermission keeps inside its PermissionActivity.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a != activity) {
                    return;
                }
                app.unregisterActivityLifecycleCallbacks(this);
                boolean all = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                        callback.onGuarantee(permissions[i], i);
                    } else {
                        all = false;
                        callback.onDeny(permissions[i], i);
                    }
                }
                if (all) {
                    callback.onFinish();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    private static TextView text(Context context, String s, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
