/*
 * The constructor shows the rule and the usable points and wires three buttons: fill-all copies
 * usable into the input, close dismisses, and confirm validates the input before calling the
 * listener. The listener may be set after construction because confirm reads it only at click
 * time; with none set, a valid amount does nothing.
 */
package popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdintegral.R;
import com.selveno.bdintegral.entity.ExchangeRule;

import toast.ToastUtil;

/**
 * Exchanges points by one rule: shows the rule's rate and the usable points, takes the points to
 * spend (or all of them) and hands them to the listener with the rule's type.
 */
public class RulePopup extends PopupWindow {
    public final ExchangeRule rule;
    public final int usable;
    public final EditText valueInput;
    public RulePopupListener listener;

    public RulePopup(Context context, int width, int height, ExchangeRule rule, int usable) {
        super(LayoutInflater.from(context).inflate(R.layout.score_exchange_pop_view, null), width, height);
        this.rule = rule;
        this.usable = usable;
        // The rate text below joins the rule's integral and unit, e.g. integral 100 and unit 元
        // gives 100积分=1元.
        View view = getContentView();
        ((TextView) view.findViewById(R.id.name)).setText(rule.getName());
        ((TextView) view.findViewById(R.id.ratio)).setText(rule.getIntegral() + "积分=1" + rule.getUnit());
        ((TextView) view.findViewById(R.id.usable)).setText("可用积分：" + usable);
        valueInput = view.findViewById(R.id.exchange_value);
        view.findViewById(R.id.exchange_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in exactly the usable points, which passes confirm's upper check; with
                // usable 0 it fills 0, which confirm refuses.
                valueInput.setText(String.valueOf(usable));
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /**
     * Empty, zero or more than the usable points is refused here; the server checks the rest.
     */
    public void confirm() {
        String text = valueInput.getText().toString().trim();
        // the input takes up to nine digits
        int amount = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
        // Example with usable 500: input 600 gets the shortage toast, 1 to 500 reaches the
        // listener, and blank input becomes 0 and gets the enter-amount toast.
        if (amount <= 0) {
            ToastUtil.show("请输入兑换积分");
        } else if (amount > usable) {
            ToastUtil.show("可用积分不足");
        } else if (listener != null) {
            // The window stays open after the hand-off; dismissing it is up to the listener.
            listener.onExchange(amount, rule.getType());
        }
    }

    public void setListener(RulePopupListener listener) {
        this.listener = listener;
    }

    public interface RulePopupListener {
        void onExchange(int amount, int chargid);
    }
}
