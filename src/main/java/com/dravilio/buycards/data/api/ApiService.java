/*
 * Declares the app's HTTP API as a Retrofit interface. Each method returns a Call that the caller
 * must execute or enqueue, and the relative paths are resolved against the Retrofit base URL.
 * Login and registration send form fields. Purchases post JSON bodies built from ApiItem's nested
 * request classes and get back ApiItem.BuyResponse. Several paths are reused, with the HTTP method
 * or a query parameter choosing the operation. The nested response classes are filled by Gson from
 * matching JSON keys.
 */
package com.dravilio.buycards.data.api;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The app version travels as a request header, not a query parameter. The reply is left as a
     * raw JsonObject for the caller to read.
     */
    @GET("cards/api/check_update.php")
    Call<JsonObject> checkUpdate(@Header("version") String version);


    @FormUrlEncoded
    @POST("cards/api/login_v2.php")
    Call<LoginResponse> loginUser(
            @Field("phone") String phone,
            @Field("password") String password
    );

    /**
     * Registration sends four form fields. scoop is passed through as given.
     */
    @FormUrlEncoded
    @POST("cards/api/register.php")
    Call<RegisterResponse> registerUser(
            @Field("username") String username,
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("scoop") String scoop
    );

    /**
     * This uses the same path as registerUser, but a GET returns the list of account types instead
     * of creating a user.
     */
    @GET("cards/api/register.php")
    Call<List<AccountTypeItem>> getAccountTypes();

    @GET("cards/api/profile_v2.php")
    Call<JsonObject> logout(
            @Query("action") String action
    );

    @GET("cards/api/profile_v2.php")
    Call<JsonObject> getProfile();

    /**
     * GET here lists cards, and POST to the same path with CardBuyRequest buys them.
     */
    @GET("cards/api/cards_v2.php")
    Call<List<ApiItem>> getCards();

    /**
     * Same pattern for transfers: GET lists them, and buyTransfer posts a BuyRequest.
     */
    @GET("cards/api/transfers.php")
    Call<List<ApiItem>> getTransfers();

    /**
     * The CardBuyRequest is serialized to JSON by the converter and posted to the path that
     * getCards reads with GET.
     */
    @POST("cards/api/cards_v2.php")
    Call<ApiItem.BuyResponse> buyCards(
            @Body ApiItem.CardBuyRequest request
    );

    @POST("cards/api/transfers.php")
    Call<ApiItem.BuyResponse> buyTransfer(
            @Body ApiItem.BuyRequest request
    );

    /**
     * section_id is an int here but a String in getTransfersBySectionId, and both end up in the same
     * query key.
     */
    @GET("cards/api/cards_v2.php")
    Call<List<ApiItem>> getCardsBySectionId(@Query("section_id") int sectionId);

    @GET("cards/api/transfers.php")
    Call<List<ApiItem>> getTransfersBySectionId(@Query("section_id") String sectionId);

    /**
     * Deposits follow the same GET-list / POST-buy split on one path, and buyDeposit reuses the
     * BuyRequest type.
     */
    @GET("cards/api/deposits_v2.php")
    Call<List<ApiItem>> getDeposits();

    @POST("cards/api/deposits_v2.php")
    Call<ApiItem.BuyResponse> buyDeposit(@Body ApiItem.BuyRequest request);

    /**
     * getPurchasedCards and getNotifications both decode into the shared ApiItem shape.
     */
    @GET("cards/api/my_cards.php")
    Call<List<ApiItem>> getPurchasedCards();

    @GET("cards/api/notifications.php")
    Call<List<ApiItem>> getNotifications();

    /**
     * LoginResponse reports success, a token and a message. token is whatever the server returned
     * and may be null on failure.
     */
    class LoginResponse {
        private boolean success;
        private String token;
        private String message;

        public boolean isSuccess() {
            return success;
        }

        public String getToken() {
            return token;
        }

        public String getMessage() {
            return message;
        }
    }

    class RegisterResponse {
        private boolean success;
        private String token;
        private String message;
        private int status;
        private String user_id;
        private String username;
        private String phone;
        private String scoop;

        public boolean isSuccess() {
            return success;
        }

        public String getToken() {
            return token;
        }

        public String getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }

        public String getUserId() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getScoop() {
            return scoop;
        }
    }

    /**
     * AccountTypeItem is one entry from getAccountTypes. Its fields are also named after their
     * JSON keys.
     */
    class AccountTypeItem {
        private String scoop;
        private String display_name;
        private String admin_phone;

        public String getScoop() {
            return scoop;
        }

        public String getDisplayName() {
            return display_name;
        }

        public String getAdminPhone() {
            return admin_phone;
        }
    }
}
