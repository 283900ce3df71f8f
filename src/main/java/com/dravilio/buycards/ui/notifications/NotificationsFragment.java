/*
 * Shows notifications fetched from the API in a vertical list. onCreateView builds the list, gets
 * the notifications service and starts one asynchronous request. Its callbacks either fill the
 * list or show a toast. onDestroyView cancels the request kept in currentCall, so each created
 * view has at most one pending fetch.
 */
package com.dravilio.buycards.ui.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravilio.buycards.R;
import com.dravilio.buycards.data.api.ApiClient;
import com.dravilio.buycards.data.api.ApiItem;
import com.dravilio.buycards.data.api.ApiService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment extends Fragment {

    private RecyclerView recyclerView;
    private NotificationsAdapter adapter;
    private ApiService api;
    /**
     * Kept so that onDestroyView can cancel a fetch that is still running when the view goes away.
     */
    private Call<List<ApiItem>> currentCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        recyclerView = view.findViewById(R.id.recyclerViewNotifications);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        // api must be set before fetchNotifications runs, because that method uses it straight
        // away.
        api = ApiClient.getNotificationsService(requireContext());
        fetchNotifications();

        return view;
    }

    private void fetchNotifications() {
        currentCall = api.getNotifications();
        currentCall.enqueue(new Callback<List<ApiItem>>() {
            @Override
            public void onResponse(Call<List<ApiItem>> call, Response<List<ApiItem>> response) {
                // The reply can arrive after the fragment has left its activity, when
                // requireContext would throw, so the result is dropped.
                if (!isAdded()) return;

                if (response.isSuccessful() && response.body() != null) {
                    List<ApiItem> notifications = response.body();
                    // Each successful response gets a new adapter. An empty list gives an empty
                    // view, while a null body falls through to the error toast.
                    adapter = new NotificationsAdapter(notifications, requireContext());
                    recyclerView.setAdapter(adapter);
                } else {
                    Toast.makeText(requireContext(), "فشل جلب الإشعارات", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ApiItem>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), "خطأ: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled call reports through onFailure rather than onResponse.
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
    }
}
