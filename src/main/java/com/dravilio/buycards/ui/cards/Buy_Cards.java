/*
 * Shows the cards of one section in a two-column grid and lets the user buy several units of one
 * item. newInstance packs the section id, logo URL and payment key into the argument bundle, and
 * onCreate reads them back once. onCreateView builds the grid, creates the API service and starts
 * the section fetch, whose reply fills the grid with an adapter whose item taps open a
 * confirmation dialog. The dialog's quantity stepper is bounded by stock and by the wallet balance
 * read from the saved profile JSON under the payment key. Confirming sends the buy request; a
 * successful reply sends the returned cards to the printer and asks the host activity to fetch the
 * profile again.
 */
package com.dravilio.buycards.ui.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravilio.buycards.R;
import com.dravilio.buycards.data.api.ApiClient;
import com.dravilio.buycards.data.api.ApiItem;
import com.dravilio.buycards.data.api.ApiService;
import com.dravilio.buycards.print.CardPrinter;
import com.dravilio.buycards.ui.Adapter;
import com.dravilio.buycards.ui.home.MainActivity;
import com.mazenrashed.printooth.Printooth;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Buy_Cards extends Fragment {
    /**
     * Bundle keys written by newInstance and read by onCreate; both must use the same strings, or
     * the fields stay null.
     */
    private static final String ARG_SECTION_ID = "card_name";
    private static final String ARG_LOGO = "card_logo";
    private static final String ARG_WITH = "with";

    private RecyclerView recyclerView;
    private Adapter adapter;
    private ApiService api;

    private String sectionId;
    private String cardLogoUrl;
    /**
     * Payment key: looked up as a field of the stored profile JSON to get the balance, compared
     * with "balance" to pick the wallet label, and passed to every printed card.
     */
    private String cardwith;

    /**
     * Values go through the argument bundle, not constructor parameters, so they are still there
     * when the system recreates the fragment.
     */
    public static Buy_Cards newInstance(String sectionId, String logoUrl , String with) {
        Buy_Cards fragment = new Buy_Cards();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        args.putString(ARG_LOGO, logoUrl);
        args.putString(ARG_WITH, with);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments all three fields stay null.
        if (getArguments() != null) {
            sectionId = getArguments().getString(ARG_SECTION_ID);
            cardLogoUrl = getArguments().getString(ARG_LOGO);
            cardwith= getArguments().getString(ARG_WITH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_list_by_id, container, false);
        recyclerView = view.findViewById(R.id.recyclerViewById);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The service must exist before the fetch below, which uses it straight away.
        api = ApiClient.getApiService(requireContext());
        fetchCardsBySection();
        return view;
    }

    private void fetchCardsBySection() {
        // The section id arrives as text. A null or non-numeric value makes parseInt
        // throw, and the request then goes out for section 0.
        int id = 0;
        try {
            id = Integer.parseInt(sectionId);
        } catch (NumberFormatException e) {
            // إذا لم يكن رقماً، يبقى 0
        }
        // Retrofit runs the request in the background and calls back on the main thread, so the
        // view can be touched directly in the callbacks.
        api.getCardsBySectionId(id).enqueue(new Callback<List<ApiItem>>() {
            @Override
            public void onResponse(@NonNull Call<List<ApiItem>> call,
                                   @NonNull Response<List<ApiItem>> response) {
                // Each successful reply builds a new Adapter and replaces any earlier one; a tap
                // on any card opens the purchase dialog for that item.
                if (response.isSuccessful() && response.body() != null) {
                    adapter = new Adapter(response.body(), getContext(), 2, buy_item -> {
                        showConfirmPurchaseDialog(buy_item);
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    // The reply may arrive after the fragment has left the screen; the context
                    // check skips the toast then.
                    if (getContext() != null) Toast.makeText(getContext(), "لا توجد بطاقات", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ApiItem>> call, @NonNull Throwable t) {
                if (getContext() != null) Toast.makeText(getContext(), "خطأ في الاتصال بالسيرفر", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds and shows the quantity and confirm dialog for one item. Balance, unit price and stock
     * are parsed once up front. count is the only state that changes, and updateUI recomputes the
     * total and every button's state from it after each change. Confirm hands the current count to
     * performPurchase.
     */
    private void showConfirmPurchaseDialog(ApiItem item) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_purchase, null);

        TextView tvCardName = dialogView.findViewById(R.id.tvCardName);
        TextView tvCardPrice = dialogView.findViewById(R.id.tvCardPrice);
        TextView tvCardWith = dialogView.findViewById(R.id.tvCardWith);
        TextView tvBalance = dialogView.findViewById(R.id.tvBalance);
        TextView tvCount = dialogView.findViewById(R.id.tvCount);
        TextView tvTotalCost = dialogView.findViewById(R.id.tvTotalCost);
        ImageButton btnPlus = dialogView.findViewById(R.id.btnPlus);
        ImageButton btnMinus = dialogView.findViewById(R.id.btnMinus);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        Button btnConfirm = dialogView.findViewById(R.id.btnConfirm);

        // 1. جلب البيانات وإعداد النصوص
        SharedPreferences prefs = requireContext().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        // If the stored profile is missing or is not valid JSON, the parse below fails, the
        // exception is only logged, and withValue keeps "0", so the dialog shows a zero balance.
        String data = prefs.getString("user_profile", "");
        String withValue ="0";
        String  withText ="المحفظة المحلية";
        // Any other key, null included, keeps the local wallet label.
        if ("balance".equals(cardwith)) withText = "المحفظة العالمية";

        try {
            JSONObject profile = new JSONObject(data);
            withValue = profile.optString(cardwith, "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Thousands separators are stripped before parsing, so "12,500" becomes 12500; price and
        // stock are parsed the same way.
        final int userBalance = Integer.parseInt(withValue.replace(",", "").trim());
        final int singlePrice = Integer.parseInt(item.getPrice_arabic().replace(",", "").trim());
        final int maxLimit = Integer.parseInt(item.getCount().replace(",", "").trim());
        // Kept in a one-element array so the click lambdas can change it.
        final int[] count = {(maxLimit > 0) ? 1 : 0}; // إذا كانت الكمية صفر، نبدأ من صفر

        // ربط العناصر بالبيانات
        tvCardWith.setText("وسيلة الدفع: " + withText);
        tvBalance.setText("رصيد المحفظة: " + withValue + " د.ع");
        tvCardName.setText("اسم الخدمة: " + item.getName());
        tvCardPrice.setText("سعر الخدمة: " + item.getPrice_arabic() + " د.ع");

        // 2. الدالة المركزية لإدارة واجهة المستخدم والقيود
        Runnable updateUI = () -> {
            int currentTotal = count[0] * singlePrice;
            DecimalFormat df = new DecimalFormat("#,###");

            // تحديث النصوص
            tvTotalCost.setText("إجمالي المبلغ: " + df.format(currentTotal) + " د.ع");
            tvCount.setText(String.valueOf(count[0]));

            // --- منطق تعطيل زر "+" ---
            // يتعطل في حالة: 1. وصول الكمية لحد المخزن. 2. أو إذا كانت إضافة حبة أخرى يتعدى الرصيد.
            boolean canAdd = (count[0] + 1 <= maxLimit) && ((count[0] + 1) * singlePrice <= userBalance);
            btnPlus.setEnabled(canAdd);
            btnPlus.setAlpha(canAdd ? 1.0f : 0.3f); // جعل الزر باهتاً إذا كان معطلاً

            // --- منطق تعطيل زر "-" ---
            // يتعطل إذا وصل العدد إلى 1 (الحد الأدنى المسموح به)
            boolean canMinus = count[0] > 1;
            btnMinus.setEnabled(canMinus);
            btnMinus.setAlpha(canMinus ? 1.0f : 0.3f);

            // --- تعطيل زر التأكيد تماماً إذا نفدت الكمية أو لم يكفِ الرصيد ---
            if (maxLimit <= 0) {
                btnConfirm.setEnabled(false);
                btnConfirm.setAlpha(0.5f);
                btnConfirm.setText("نفدت الكمية من المخزن");
                tvTotalCost.setTextColor(Color.GRAY);
            } else if (currentTotal > userBalance) {
                btnConfirm.setEnabled(false);
                btnConfirm.setAlpha(0.5f);
                btnConfirm.setText("عذراً، رصيدك غير كافٍ");
                tvTotalCost.setTextColor(Color.RED);
            } else {
                btnConfirm.setEnabled(true);
                btnConfirm.setAlpha(1.0f);
                btnConfirm.setText("تأكيد عملية الشراء");
                tvTotalCost.setTextColor(Color.parseColor("#E91E63"));
            }
        };

        // 3. مستمعات الأزرار
        btnPlus.setOnClickListener(v -> {
            // There is no range check here. The enabled state set by updateUI stops plus at stock
            // or balance and stops minus at 1.
            count[0]++;
            updateUI.run();
        });

        btnMinus.setOnClickListener(v -> {
            count[0]--;
            updateUI.run();
        });

        // تشغيل أول مرة لضبط الحالة
        updateUI.run();

        // 4. إعداد الديالوج
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(dialogView).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The second call replaces the transparent background with the drawable resource.
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
            dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        }

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // Both buttons are disabled so a second tap cannot send another request while this one is
        // pending; performPurchase closes the dialog when the reply arrives.
        btnConfirm.setOnClickListener(v -> {
            // تعطيل الأزرار كإجراء أمان إضافي
            btnConfirm.setEnabled(false);
            btnCancel.setEnabled(false);

            performPurchase(item, count[0], dialog);
        });

        dialog.show();
        if (dialog.getWindow() != null) {
            // The width is set after show(), once the window exists, at 85% of the screen width.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    /**
     * Sends the buy request for the chosen quantity. On success it shows the server message,
     * builds one print entry per returned card, prints them as one batch and has the host reload
     * the profile. Any failure or refusal only closes the dialog and shows a toast.
     */
    private void performPurchase(ApiItem item, int quantity, AlertDialog dialog) {
        api.buyCards(new ApiItem.CardBuyRequest(item.getCardId(), quantity))
                .enqueue(new Callback<ApiItem.BuyResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiItem.BuyResponse> call, @NonNull Response<ApiItem.BuyResponse> response) {
                        // The dialog is closed on every reply, whether the purchase succeeded or
                        // not. A screen that was left meanwhile gets nothing more.
                        dialog.dismiss();
                        if (getContext() == null) return;
                        if (response.isSuccessful() && response.body() != null) {
                            ApiItem.BuyResponse res = response.body();

                            if (res.isSuccess()) {
                                // 1. إظهار رسالة النجاح
                                Toast.makeText(getContext(), res.getMessage(), Toast.LENGTH_LONG).show();
                                // تجهيز قائمة البطاقات فقط للطباعة
                                List<CardPrinter.CardData> printList = new ArrayList<>();
                                // Each entry gets the section's logo URL and the payment key; the
                                // fifth field is always empty.
                                for (ApiItem.BuyResponse.CardData c : res.getCards()) {
                                    printList.add(new CardPrinter.CardData(
                                            c.getNumber(),
                                            c.getName(),
                                            c.getDate(),
                                            Buy_Cards.this.cardLogoUrl,
                                            "",
                                            cardwith
                                    ));
                                }
                                // 3. تنفيذ الطباعة الموحدة
                                CardPrinter cardPrinter = new CardPrinter(getContext(), Printooth.INSTANCE ,new CardPrinter.ActivityResultStarter() {
                                    @Override
                                    public void startActivityForPrinter(Intent intent) {
                                        startActivity(intent);
                                    }
                                    @Override
                                    public Activity getActivity() {
                                        return Buy_Cards.this.getActivity();
                                    }
                                });
                                // The whole batch is tagged with the bought item's date and id.
                                cardPrinter.printCardsBatch(printList,item.getDate(),String.valueOf(item.getId()));
                                // 4. تحديث البيانات في الشريط العلوي
                                ((MainActivity) getActivity()).fetchProfile();

                            } else {
                                // 2. التعامل مع "success": false
                                Toast.makeText(getContext(), res.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Covers an HTTP error status or an empty body.
                            Toast.makeText(getContext(), "فشل في شراء البطاقة", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiItem.BuyResponse> call, @NonNull Throwable t) {
                        // The dialog is closed here too, or its disabled buttons would leave it
                        // stuck open.
                        dialog.dismiss();
                        if (getContext() != null) Toast.makeText(getContext(), "خطأ في الاتصال", Toast.LENGTH_SHORT).show();
                    }
                });
    }


}
