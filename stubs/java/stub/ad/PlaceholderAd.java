// Stand-in shared by the ad SDK stand-ins (not served): draws a placeholder ad.
package stub.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlaceholderAd {
    public interface Callback {
        void onShow(View ad);
        void onClick();
        void onClose(boolean skipped);
        void onError(String msg);
    }

    public static void show(Activity activity, ViewGroup parent, View skip, String adid, final Callback cb) {
        Handler h = new Handler(Looper.getMainLooper());
        if (adid == null || adid.isEmpty()) {
            h.post(new Runnable() { public void run() { cb.onError("empty ad id"); } });
            return;
        }
        final FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(0xFF3F51B5);
        frame.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { cb.onClick(); } });
        TextView label = new TextView(activity);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        frame.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        if (skip == null) {
            TextView t = new TextView(activity);
            t.setText("跳过");
            t.setTextColor(Color.BLACK);
            t.setBackgroundColor(0xFFFFC107);
            int p = dp(activity, 8);
            t.setPadding(p * 2, p, p * 2, p);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
            lp.setMargins(p, p, p, p);
            frame.addView(t, lp);
            skip = t;
        }
        final Dialog dialog;
        if (parent != null) {
            dialog = null;
            parent.addView(frame, new ViewGroup.LayoutParams(-1, -1));
            skip.bringToFront(); // a caller's skip view must stay above the ad
        } else {
            dialog = new Dialog(activity);
            dialog.setCancelable(false);
            dialog.setContentView(frame, new ViewGroup.LayoutParams(dp(activity, 300), dp(activity, 400)));
            dialog.show();
        }
        final boolean[] closed = {false};
        class Closer implements Runnable, View.OnClickListener {
            final boolean skipped;
            Closer(boolean s) { skipped = s; }
            public void run() {
                if (closed[0]) return;
                closed[0] = true;
                if (dialog != null) { if (dialog.isShowing()) dialog.dismiss(); }
                else if (frame.getParent() instanceof ViewGroup) ((ViewGroup) frame.getParent()).removeView(frame);
                cb.onClose(skipped);
            }
            public void onClick(View v) { run(); }
        }
        skip.setOnClickListener(new Closer(true));
        cb.onShow(frame);
        h.postDelayed(new Closer(false), 5000);
    }

    private static int dp(Activity a, int v) {
        return (int) (v * a.getResources().getDisplayMetrics().density + 0.5f);
    }
}
