/*
 * Lists the cards the user has already bought in a two-column grid and opens a details dialog for
 * one card on tap. onCreate gets the clipboard service and one CardPrinter that lasts as long as
 * the fragment. onCreateView builds the grid, creates the API service and starts the fetch. The
 * dialog shows the card's code, copies it to the clipboard on tap, and can send that single card
 * to the printer through the same batch call used after a purchase.
 */
package com.dravilio.buycards.ui.cards;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dravilio.buycards.R;
import com.dravilio.buycards.data.api.ApiClient;
import com.dravilio.buycards.data.api.ApiItem;
import com.dravilio.buycards.data.api.ApiService;
import com.dravilio.buycards.print.CardPrinter;
import com.dravilio.buycards.ui.Adapter;
import com.mazenrashed.printooth.Printooth;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class My_Cards extends Fragment {

    private RecyclerView recyclerView;
    private ApiService api;
    private ClipboardManager clipboard;
    /**
     * Created once in onCreate and reused for every print; its starter opens printer screens with
     * request code 1001, so any result comes back to this fragment.
     */
    private CardPrinter cardPrinter;
    public static My_Cards newInstance() {
        return new My_Cards();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1. تهيئة الحافظة (Clipboard)
        clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cardPrinter = new CardPrinter(requireContext(), Printooth.INSTANCE, new CardPrinter.ActivityResultStarter() {
            @Override
            public void startActivityForPrinter(Intent intent) {
                // 1001 is the request code a result for this fragment would carry.
                startActivityForResult(intent, 1001);
            }

            @Override
            public Activity getActivity() {
                return My_Cards.this.getActivity();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchased_cards, container, false);
        recyclerView = view.findViewById(R.id.recyclerViewPurchased);

// عرض البطاقات في عمودين
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

// حجم القائمة ثابت لا يتغير بتغير محتواها
        recyclerView.setHasFixedSize(true);

// زيادة الذاكرة المؤقتة للبطاقات (Cache) لعدم إعادة معالجتها عند التمرير
        recyclerView.setItemViewCacheSize(20);

        api = ApiClient.getApiService(requireContext());
        fetchPurchasedCards();
        return view;
    }

    private void fetchPurchasedCards() {
        api.getPurchasedCards().enqueue(new Callback<List<ApiItem>>() {
            @Override
            public void onResponse(@NonNull Call<List<ApiItem>> call, @NonNull Response<List<ApiItem>> response) {
                // التحقق من أن الفراغمنت لا يزال مرتبطاً بالشاشة
                if (!isAdded() || getContext() == null) return;

                if (response.isSuccessful() && response.body() != null) {
                    // Each tap opens the details dialog for the tapped card.
                    recyclerView.setAdapter(new Adapter(response.body(), getContext(), 3, item -> {
                        showSecurityDetailsDialog(item);
                    }));
                } else {
                    showToast("لا توجد بطاقات مشتراة");
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ApiItem>> call, @NonNull Throwable t) {
                // The toast is only shown while the fragment is still attached.
                if (isAdded()) showToast("خطأ في الاتصال بالسيرفر");
            }
        });
    }

    private void showSecurityDetailsDialog(ApiItem item) {
        // Leaves without a dialog when the fragment is no longer attached.
        if (getContext() == null) return;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_security_details, null);

        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();

        // ربط العناصر
        ImageView logo = view.findViewById(R.id.ivCardLogo);
        TextView dCode = view.findViewById(R.id.tvCardCodeDetail);
        // تعبئة البيانات الأساسية
        ((TextView) view.findViewById(R.id.tvCardNameDetail)).setText(item.getName());
        ((TextView) view.findViewById(R.id.tvOrderNo)).setText("#" + item.getId());
        ((TextView) view.findViewById(R.id.tvDate)).setText(item.getDate());
        ((TextView) view.findViewById(R.id.tvDevice)).setText(Build.MODEL);
        // When the item has no code, this placeholder is shown in the dialog, and the copy action
        // copies the same value.
        String codeToCopy = (item.getCode() != null) ? item.getCode() : "0000-0000-0000-0000";
        dCode.setText(codeToCopy);
        // Glide
        Glide.with(this).load(item.getLogo()) .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterInside(), new RoundedCorners(30)) .into(logo);

        // نسخ الكود
        view.findViewById(R.id.layoutCardCode).setOnClickListener(v -> {
            clipboard.setPrimaryClip(ClipData.newPlainText("Code", codeToCopy));
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            showToast("✅ تم نسخ الكود");
        });

        // زر الطباعة
        view.findViewById(R.id.btnDialogPrint).setOnClickListener(v -> {
            // The print call only starts the job, so the dialog closes without waiting for the
            // printer.
            printCard(item);
            dialog.dismiss(); // إغلاق النافذة بعد بدء الطباعة
        });

        view.findViewById(R.id.btnDialogClose).setOnClickListener(v -> dialog.dismiss());

        // Unlike the purchase dialog, only the transparent background is set here, without a
        // drawable resource.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        }
        dialog.show();
        // ضبط عرض النافذة (85%)
        dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Wraps the one card in a single-element list to reuse the batch printer; the item's date and
     * id tag the batch, and the item's own logo and payment key go on the card.
     */
    private void printCard(ApiItem item) {


        cardPrinter.printCardsBatch(
                Collections.singletonList(new CardPrinter.CardData(item.getCode(),
                        item.getName(),
                        item.getDate(),
                        item.getLogo(),
                        "",
                        item.getWith())),
                item.getDate(),
                String.valueOf(item.getId())
        );
    }

    /**
     * Drops the message when the fragment is detached, since network replies can arrive after it
     * has left.
     */
    private void showToast(String msg) {
        if (getContext() != null) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
