/*
 * Shows four onboarding cards on a white background with no navigation controls. When the finish
 * button is pressed it opens LoginActivity and closes itself. HomeActivity opens this screen on
 * first launch.
 */
package com.bribetia.android.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;
import com.bribetia.android.phone.R;
import com.bribetia.android.phone.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页介绍面版
 */
public class GuideActivity extends AhoyOnboarderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏颜色为白色
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.white));

        // Each card takes a title, a description and an image resource; the fourth card has an
        // empty description.
        AhoyOnboarderCard ahoyOnboarderCard1 = new AhoyOnboarderCard("电销没名单？", "海量精准客源 时刻更新", R.drawable.index_one);
        AhoyOnboarderCard ahoyOnboarderCard2 = new AhoyOnboarderCard("买数据被骗", "那就呼完再买", R.drawable.index_two);
        AhoyOnboarderCard ahoyOnboarderCard3 = new AhoyOnboarderCard("商机外包", "客户是您的 外呼时小云的", R.drawable.index_three);
        AhoyOnboarderCard ahoyOnboarderCard4 = new AhoyOnboarderCard("精准营销 颠覆传统", "", R.drawable.index_four);

        ahoyOnboarderCard1.setBackgroundColor(R.color.white);
        ahoyOnboarderCard2.setBackgroundColor(R.color.white);
        ahoyOnboarderCard3.setBackgroundColor(R.color.white);
        ahoyOnboarderCard4.setBackgroundColor(R.color.white);

        List<AhoyOnboarderCard> pages = new ArrayList<>();

        pages.add(ahoyOnboarderCard1);
        pages.add(ahoyOnboarderCard2);
        pages.add(ahoyOnboarderCard3);
        pages.add(ahoyOnboarderCard4);

        // Every card gets the same title and description colors and an icon that fills its area
        // with no margins.
        for (AhoyOnboarderCard page : pages) {
            page.setTitleColor(R.color.blueFF);
            page.setDescriptionColor(R.color._6);
            page.setIconLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
        }

        setFinishButtonTitle("立即体验");

        showNavigationControls(false);

        setColorBackground(R.color.white);

        setFinishButtonDrawableStyle(ContextCompat.getDrawable(this, R.drawable.btn_bg_rounded));

        // The pages are set after all styling calls.
        setOnboardPages(pages);
    }

    @Override
    public void onFinishButtonPressed() {
        final Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing here keeps the back button from returning to the guide.
        finish();
    }
}
