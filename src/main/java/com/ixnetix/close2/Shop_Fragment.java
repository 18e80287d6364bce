/*
 * Builds one of three shop pages, chosen by the page number that newInstance stores in the
 * fragment arguments: page 0 is a prize wheel, page 1 is a pager for picking or buying images, and
 * page 2 holds five in-app purchase buttons. The wheel and the image page share one preferences
 * string under "backarr", with one '0' or '1' flag per background, and both read the coin balance
 * in Main_Menu.cur_money. The host must be a Shop_Activity, which is cast on every use.
 * Question_Dialog calls spin() back through Spin_interface, and spin() grants the prize when its
 * animation ends. Each purchase is kept in mPurchase and consumed before the next purchase flow
 * starts.
 */
package com.ixnetix.close2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Random;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;

public class Shop_Fragment extends Fragment implements Question_Dialog.Spin_interface  {
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    int pageNumber;
    private SharedPreferences stats;
    Random r = new Random();
    private Shop_Activity activity;
    private int angle;
    /**
     * Resting angle of the wheel after the last spin, in 0..359. It is the start angle of the next
     * RotateAnimation, so the wheel moves on from where setFillAfter left it.
     */
    private int last_angle = 0;
    /**
     * Running total of the spin deltas modulo 360; it picks the prize sector. Starting from 0 it
     * always ends equal to the wheel's final angle.
     */
    private int sum_angle = 0;
    private MyPagerAdapter backs_Adapter = null;
    /**
     * Last successful purchase. A buy button consumes it before it starts a new flow, and
     * ConsumeListener clears it.
     */
    @Nullable
    private Purchase mPurchase;
    private static final String TAG = "tag";
    /**
     * True when the current pager item is owned, so the select button sets it as the background;
     * false when it is a locked background that the button buys.
     */
    private boolean is_select = true;

    /**
     * Redraws the image pager after an outside change; it does nothing until page 1 has built its
     * adapter.
     */
    public void update_Adapter()
    {
        if (backs_Adapter != null)
            backs_Adapter.notifyDataSetChanged();
    }

    /**
     * Coin threshold that chooses between the paid spin dialog and the rewarded video, and also
     * picks the spin button image.
     */
    static final int PRICE = 100;

    /**
     * The page number goes into the arguments rather than a field so that the framework restores
     * it when it recreates the fragment.
     */
    static Shop_Fragment newInstance(int page) {
        Shop_Fragment pageFragment = new Shop_Fragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments bundle from newInstance; a fragment created any other way has none,
        // and this line would throw.
        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
        stats = getActivity().getSharedPreferences("data",Context.MODE_PRIVATE);
        activity = (Shop_Activity) getActivity();

    }

    private void update_spin_tv()
    {
        // getView() is null before the view exists or after it is destroyed, and pages 1 and 2
        // have no spin_btn; the NullPointerException catch turns both cases into no-ops.
        try {
            ImageButton spin_btn = getView().findViewById(R.id.spin_btn);
            if (Main_Menu.cur_money >= PRICE) {
                spin_btn.setImageResource(R.drawable.selector_spinbtn);
            }
            else
            {
                spin_btn.setImageResource(R.drawable.selector_free_spin);
            }
        }catch(NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stays null for any page number other than 0, 1 or 2, so such a page has no UI.
        View view = null;

        if (pageNumber == 0) {
            view = inflater.inflate(R.layout.spin_fragment, null);
            // Publishes this fragment through the activity field so that the activity can reach
            // the wheel page.
            activity.cur_shop_fragment = this;
            ImageButton spin_btn = view.findViewById(R.id.spin_btn);
            if (Main_Menu.cur_money >= PRICE) {
                spin_btn.setImageResource(R.drawable.selector_spinbtn);
            }
            else
            {
                spin_btn.setImageResource(R.drawable.selector_free_spin);
            }

            spin_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With enough coins, the confirmation dialog is shown and spin() runs through
                    // its callback; otherwise a rewarded video plays, and only if one is loaded,
                    // so the click can do nothing.
                    if (Main_Menu.cur_money >= PRICE)
                    {
                        Question_Dialog question_dialog =
                                new Question_Dialog(getContext(),Shop_Fragment.this);
                        question_dialog.setOwnerActivity(getActivity());
                        question_dialog.show();
                    }
                    else
                    {
                        if(activity.getmRewardedVideoAd().isLoaded()) {
                            activity.getmRewardedVideoAd().show();
                        }
                    }
                }
            });
        }


        if (pageNumber == 1) {
            view = inflater.inflate(R.layout.cust_fragment, null);

            final ImageButton select = view.findViewById(R.id.select);

            final ViewPager backs_pager = view.findViewById(R.id.backs_pager);

            backs_Adapter = new MyPagerAdapter();

            backs_pager.setAdapter(backs_Adapter);
            // Pads "backarr" to the full background count before the page listener indexes into
            // it.
            check(stats.getString("backarr", "1"));
            // The pager opens on item 0, so the button state is computed for position 0 against
            // the current background.
            if(Main_Menu.getCurent_back() != 0)
                select.setImageResource(R.drawable.selector_select);
            else
                select.setImageResource(R.drawable.selector_selected);
            is_select = true;

            backs_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    String backarr = stats.getString("backarr", "1");
                    backarr = check(backarr);
                    // Positions below cur_level are opponent images and are always selectable.
                    // Position i maps to flag i - cur_level; with cur_level 3, page 5 reads flag
                    // 2.
                    if(i >= Main_Menu.cur_level && backarr.charAt(i - Main_Menu.cur_level) != '1') {
                        select.setImageResource(R.drawable.selector_1000cr);
                        is_select = false;
                    }
                    else {
                        if(i != Main_Menu.getCurent_back())
                            select.setImageResource(R.drawable.selector_select);
                        else
                            select.setImageResource(R.drawable.selector_selected);
                        is_select = true;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(is_select)
                    {
                        // The stored value is the pager position, so it includes the opponent
                        // offset.
                        Main_Menu.setCurent_back(backs_pager.getCurrentItem());
                        select.setImageResource(R.drawable.selector_selected);
                    }
                    else
                    {
                        // Buying takes back_price coins, sets the page's flag to '1' and saves it.
                        // The button then switches to select mode without making the item the
                        // background.
                        if(Main_Menu.cur_money >= getResources().getInteger(R.integer.back_price))
                        {
                            Main_Menu.add_money(-getResources().getInteger(R.integer.back_price));
                            String backarr = stats.getString("backarr", "1");
                            // Same offset as the page listener: position 4 with cur_level 2 sets
                            // flag 2.
                            backarr = change_char(backarr,backs_pager.getCurrentItem() - Main_Menu.cur_level,'1');
                            SharedPreferences.Editor edit = stats.edit();
                            edit.putString("backarr",backarr);
                            edit.apply();
                            select.setImageResource(R.drawable.selector_select);
                            is_select = true;
                            ((Shop_Activity)getActivity()).refresh_counter();
                        }
                    }
                }
            });
        }

        if (pageNumber == 2) {
            view = inflater.inflate(R.layout.coins_fragment, null);

            ImageButton buy1 = view.findViewById(R.id.buy1);
            buy1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Holds the purchase in a local because consume runs later, after Checkout is
                    // ready, and mPurchase may change before then.
                    final Purchase purchase = mPurchase;
                    if (null != purchase) {
                        // The previous purchase is consumed before buying again
                        ((Shop_Activity)getActivity()).mCheckout.whenReady(new Checkout.EmptyListener() {
                            @Override
                            public void onReady(@Nonnull BillingRequests requests) {
                                requests.consume(purchase.token, new ConsumeListener());
                            }
                        });
                    }
                    ((Shop_Activity)getActivity()).mCheckout.startPurchaseFlow(ProductTypes.IN_APP, "donate_1", null, new PurchaseListener());
                }
            });

            ImageButton buy2 = view.findViewById(R.id.buy2);
            buy2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Purchase purchase = mPurchase;
                    if (null != purchase) {
                        // The previous purchase is consumed before buying again
                        ((Shop_Activity)getActivity()).mCheckout.whenReady(new Checkout.EmptyListener() {
                            @Override
                            public void onReady(@Nonnull BillingRequests requests) {
                                requests.consume(purchase.token, new ConsumeListener());
                            }
                        });
                    }
                    ((Shop_Activity)getActivity()).mCheckout.startPurchaseFlow(ProductTypes.IN_APP, "donate_2", null, new PurchaseListener());
                }
            });


            ImageButton buy3 = view.findViewById(R.id.buy3);
            buy3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Purchase purchase = mPurchase;
                    if (null != purchase) {
                        // The previous purchase is consumed before buying again
                        ((Shop_Activity)getActivity()).mCheckout.whenReady(new Checkout.EmptyListener() {
                            @Override
                            public void onReady(@Nonnull BillingRequests requests) {
                                requests.consume(purchase.token, new ConsumeListener());
                            }
                        });
                    }
                    ((Shop_Activity)getActivity()).mCheckout.startPurchaseFlow(ProductTypes.IN_APP, "donate_3", null, new PurchaseListener());
                }
            });

            ImageButton buy4 = view.findViewById(R.id.buy4);
            buy4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Purchase purchase = mPurchase;
                    if (null != purchase) {
                        // The previous purchase is consumed before buying again
                        ((Shop_Activity)getActivity()).mCheckout.whenReady(new Checkout.EmptyListener() {
                            @Override
                            public void onReady(@Nonnull BillingRequests requests) {
                                requests.consume(purchase.token, new ConsumeListener());
                            }
                        });
                    }
                    ((Shop_Activity)getActivity()).mCheckout.startPurchaseFlow(ProductTypes.IN_APP, "donate_4", null, new PurchaseListener());
                }
            });

            ImageButton buy5 = view.findViewById(R.id.buy5);
            buy5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Purchase purchase = mPurchase;
                    if (null != purchase) {
                        // The previous purchase is consumed before buying again
                        ((Shop_Activity)getActivity()).mCheckout.whenReady(new Checkout.EmptyListener() {
                            @Override
                            public void onReady(@Nonnull BillingRequests requests) {
                                requests.consume(purchase.token, new ConsumeListener());
                            }
                        });
                    }
                    ((Shop_Activity)getActivity()).mCheckout.startPurchaseFlow(ProductTypes.IN_APP, "donate_5", null, new PurchaseListener());
                }
            });
        }


        return view;
    }


    /**
     * Pads the flags string with '0' up to count_background and saves it only when padding
     * happened; a longer string is returned unchanged. For example, "1" with a count of 5 becomes
     * "10000".
     */
    public String check(String backarr)
    {
        if (backarr.length() < getResources().getInteger(R.integer.count_background))
        {
            for (int i = backarr.length(); i < getResources().getInteger(R.integer.count_background); i++)
                backarr += "0";
            SharedPreferences.Editor edit = stats.edit();
            edit.putString("backarr",backarr);
            edit.apply();
        }
        return backarr;
    }
    /**
     * Throws StringIndexOutOfBoundsException when i is outside the string, so callers must pass an
     * index that check() has already padded to.
     */
    public String change_char(String str, int i, char c) {
        StringBuilder sb = new StringBuilder(str);
        sb.setCharAt(i, c);
        return sb.toString();
    }

    @Override
    public void spin() {
        final ImageButton buy = getView().findViewById(R.id.spin_btn);
        buy.setClickable(false);
        ImageView wheel = getView().findViewById(R.id.wheel);

        angle = r.nextInt(360);

        // Runs from last_angle to the new random angle plus four full turns (1440 degrees), so the
        // wheel comes to rest at angle.
        RotateAnimation rotateAnimation = new RotateAnimation(last_angle, angle + 1440, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buy.setClickable(true);
                // Example: last_angle 100 and angle 30 give delta (30 - 100 + 360) % 360 = 290,
                // and sum_angle becomes (100 + 290) % 360 = 30.
                int delta = (angle - last_angle + 360) % 360;
                last_angle = angle;
                angle = delta;

                sum_angle += angle;
                sum_angle = sum_angle % 360;
                Shop_Activity shop_activity = (Shop_Activity)getActivity();

                // Each whole angle from 0 to 359 falls into exactly one of the four checks below.
                // Edges: 22 wins coins here, and 337 falls into the ad-block group.
                if((sum_angle > 337 && sum_angle < 360) || (sum_angle >= 0 && sum_angle <= 22))
                {
                    Main_Menu.add_money(400);
                    shop_activity.refresh_counter();
                    You_Won_Money_Dialog you_won_money_dialog = new You_Won_Money_Dialog(getContext(),400);
                    you_won_money_dialog.setOwnerActivity(getActivity());
                    you_won_money_dialog.show();
                }
                if((sum_angle > 22 && sum_angle <= 67)
                        || (sum_angle > 112 && sum_angle <= 157)
                        || (sum_angle > 202 && sum_angle <= 247)
                        || (sum_angle > 292 && sum_angle <= 337))
                {
                    shop_activity.add_adBlock();
                    You_Won_Bonus_Dialog you_won_bonus_dialog = new You_Won_Bonus_Dialog(getContext(),false);
                    you_won_bonus_dialog.setOwnerActivity(getActivity());
                    you_won_bonus_dialog.show();
                }
                if((sum_angle > 67 && sum_angle <= 112)
                        || (sum_angle > 247 && sum_angle <= 292))
                {
                    shop_activity.add_booost();
                    You_Won_Bonus_Dialog you_won_bonus_dialog = new You_Won_Bonus_Dialog(getContext(),true);
                    you_won_bonus_dialog.setOwnerActivity(getActivity());
                    you_won_bonus_dialog.show();
                }
                // The background prize unlocks a random locked background. When every flag is '1'
                // it returns early, so no dialog is shown.
                if(sum_angle > 157 && sum_angle <= 202)
                {
                    String backarr = stats.getString("backarr", "1");
                    backarr = check(backarr);
                    int first_free = -1;
                    for (int i = 0; i < backarr.length(); i++)
                    {
                        if (backarr.charAt(i) == '0')
                        {
                            first_free = i;
                            break;
                        }
                    }
                    if (first_free == -1)
                        return;

                    // Draws a flag index from 1 to count_background - 1, so index 0 is never
                    // picked at random. After more than 30 draws that hit owned flags, it takes
                    // first_free, which ends the loop.
                    int rnd = r.nextInt(getResources().getInteger(R.integer.count_background) - 1) + 1;
                    int count = 0;
                    // after too many misses fall back to the first free background
                    while (backarr.charAt(rnd) != '0')
                    {
                        rnd = r.nextInt(getResources().getInteger(R.integer.count_background) - 1) + 1;
                        if(count > 30)
                            rnd = first_free;
                        count++;
                    }

                    backarr = change_char(backarr, rnd,'1');

                    SharedPreferences.Editor edit = stats.edit();
                    edit.putString("backarr",backarr);
                    edit.apply();

                    // The dialog gets the flag index, not the pager position.
                    You_Won_Cust_Dialog you_won_cust_dialog = new You_Won_Cust_Dialog(getContext(),rnd);
                    you_won_cust_dialog.setOwnerActivity(getActivity());
                    you_won_cust_dialog.show();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Six seconds with anticipate-overshoot easing. Fill-after keeps the wheel at its final
        // rotation, and last_angle depends on that.
        rotateAnimation.setDuration(6000);
        rotateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        rotateAnimation.setFillAfter(true);




        wheel.startAnimation(rotateAnimation);
        // Runs as soon as the animation starts, so the button image shows the balance before any
        // coins are won.
        update_spin_tv();
    }

    /**
     * Feeds the image page with count_background + cur_level items: first the cur_level opponent
     * images from Download.oppers, then backgrounds from Download.backs shifted by cur_level.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getResources().getInteger(R.integer.count_background) + Main_Menu.cur_level;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The item key returned by instantiateItem is the ImageView itself.
            return view == object;
        }

        // Этот метод должен создать объект представления отображаемых данных,
        // Не обязательно это именно объект View
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(Shop_Fragment.this.getContext());

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Сначала идут картинки соперников, затем фоны
            if (position < Main_Menu.cur_level)
                imageView.setImageDrawable(Download.oppers.get(position));
            else
                imageView.setImageDrawable(Download.backs.get(position - Main_Menu.cur_level));

            // Добавляем созданное представление в контейнер
            container.addView(imageView ,params);
            return imageView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Keeps the purchase so the next buy click consumes it. It credits coins by sku, using the
     * matching integer resource, and saves the new balance under "money". Any other sku is only
     * stored, and the counter is refreshed either way.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(@Nonnull Purchase purchase) {
            Log.i("GG", "success" + purchase.sku);
            mPurchase = purchase;
            if(purchase.sku.equals("donate_1"))
            {
                SharedPreferences.Editor edit = stats.edit();
                Main_Menu.cur_money += getResources().getInteger(R.integer.donate1);
                edit.putInt("money",Main_Menu.cur_money);
                edit.apply();
                Log.i("GG", "successful");
            }
            if(purchase.sku.equals("donate_2"))
            {
                SharedPreferences.Editor edit = stats.edit();
                Main_Menu.cur_money += getResources().getInteger(R.integer.donate2);
                edit.putInt("money",Main_Menu.cur_money);
                edit.apply();
                Log.i("GG", "successful");
            }
            if(purchase.sku.equals("donate_3"))
            {
                SharedPreferences.Editor edit = stats.edit();
                Main_Menu.cur_money += getResources().getInteger(R.integer.donate3);
                edit.putInt("money",Main_Menu.cur_money);
                edit.apply();
                Log.i("GG", "successful");
            }
            if(purchase.sku.equals("donate_4"))
            {
                SharedPreferences.Editor edit = stats.edit();
                Main_Menu.cur_money += getResources().getInteger(R.integer.donate4);
                edit.putInt("money",Main_Menu.cur_money);
                edit.apply();
                Log.i("GG", "successful");
            }
            if(purchase.sku.equals("donate_5"))
            {
                SharedPreferences.Editor edit = stats.edit();
                Main_Menu.cur_money += getResources().getInteger(R.integer.donate5);
                edit.putInt("money",Main_Menu.cur_money);
                edit.apply();
                Log.i("GG", "successful");
            }
            ((Shop_Activity)getActivity()).refresh_counter();
        }

        @Override
        public void onError(int response, @Nonnull Exception e) {
            // Failures only print a stack trace: no coins, no stored purchase and no message to
            // the user.
            e.printStackTrace();
        }
    }

    /**
     * Clearing mPurchase after a successful consume stops the next click from consuming the same
     * token again.
     */
    private class ConsumeListener extends EmptyRequestListener<Object> {
        @Override
        public void onSuccess(@Nonnull Object result) {
            mPurchase = null;
        }
    }
}
