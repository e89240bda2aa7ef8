/*
 * Holds direct references to the views of an inflated VIP layout, found once by id so screens can
 * use them as fields instead of repeated lookups. The only way to get one is bind, which takes the
 * root view of that layout; the private constructor just stores what bind found. The layout has
 * three plan blocks (year, quarter and month), each with a container plus title, price,
 * description and original-price texts, along with a back view and a pay button.
 */
package com.sytatec.questionbank.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatec.questionbank.R;

/**
 * What the data-binding build generates for layout activity_vip: its views by id.
 */
public class ActivityVipBinding {

    /**
     * Kept private and handed out only through getRoot.
     */
    private final View rootView;
    /**
     * Typed as plain View, so the back control may be any kind of view in the layout.
     */
    public final View backView;
    /**
     * The plan containers are click targets for choosing a plan; in AccountRulesTest, clicking
     * quarter_plan_layout before pay_button orders the quarter plan.
     */
    public final RelativeLayout yearPlanLayout;
    public final RelativeLayout quarterPlanLayout;
    public final RelativeLayout monthPlanLayout;
    public final TextView yearTitleText;
    public final TextView yearPriceText;
    public final TextView yearDescText;
    public final TextView yearOriginalPriceText;
    public final TextView quarterTitleText;
    public final TextView quarterPriceText;
    public final TextView quarterDescText;
    public final TextView quarterOriginalPriceText;
    public final TextView monthTitleText;
    public final TextView monthPriceText;
    public final TextView monthDescText;
    public final TextView monthOriginalPriceText;
    public final View payButton;

    /**
     * Parameter order must match the argument order in bind, since every view is passed by
     * position.
     */
    private ActivityVipBinding(View rootView,
                                View backView,
                                RelativeLayout yearPlanLayout,
                                RelativeLayout quarterPlanLayout,
                                RelativeLayout monthPlanLayout,
                                TextView yearTitleText,
                                TextView yearPriceText,
                                TextView yearDescText,
                                TextView yearOriginalPriceText,
                                TextView quarterTitleText,
                                TextView quarterPriceText,
                                TextView quarterDescText,
                                TextView quarterOriginalPriceText,
                                TextView monthTitleText,
                                TextView monthPriceText,
                                TextView monthDescText,
                                TextView monthOriginalPriceText,
                                View payButton) {
        this.rootView = rootView;
        this.backView = backView;
        this.yearPlanLayout = yearPlanLayout;
        this.quarterPlanLayout = quarterPlanLayout;
        this.monthPlanLayout = monthPlanLayout;
        this.yearTitleText = yearTitleText;
        this.yearPriceText = yearPriceText;
        this.yearDescText = yearDescText;
        this.yearOriginalPriceText = yearOriginalPriceText;
        this.quarterTitleText = quarterTitleText;
        this.quarterPriceText = quarterPriceText;
        this.quarterDescText = quarterDescText;
        this.quarterOriginalPriceText = quarterOriginalPriceText;
        this.monthTitleText = monthTitleText;
        this.monthPriceText = monthPriceText;
        this.monthDescText = monthDescText;
        this.monthOriginalPriceText = monthOriginalPriceText;
        this.payButton = payButton;
    }

    /**
     * Each findViewById searches only rootView's own tree; an id missing there leaves that field
     * null, and a view of another class than the field type makes this call throw
     * ClassCastException.
     */
    public static ActivityVipBinding bind(View rootView) {
        return new ActivityVipBinding(rootView,
                rootView.findViewById(R.id.back_view),
                rootView.findViewById(R.id.year_plan_layout),
                rootView.findViewById(R.id.quarter_plan_layout),
                rootView.findViewById(R.id.month_plan_layout),
                rootView.findViewById(R.id.year_title_text),
                rootView.findViewById(R.id.year_price_text),
                rootView.findViewById(R.id.year_desc_text),
                rootView.findViewById(R.id.year_original_price_text),
                rootView.findViewById(R.id.quarter_title_text),
                rootView.findViewById(R.id.quarter_price_text),
                rootView.findViewById(R.id.quarter_desc_text),
                rootView.findViewById(R.id.quarter_original_price_text),
                rootView.findViewById(R.id.month_title_text),
                rootView.findViewById(R.id.month_price_text),
                rootView.findViewById(R.id.month_desc_text),
                rootView.findViewById(R.id.month_original_price_text),
                rootView.findViewById(R.id.pay_button));
    }

    /**
     * Returns the same view bind received.
     */
    public View getRoot() {
        return rootView;
    }
}
