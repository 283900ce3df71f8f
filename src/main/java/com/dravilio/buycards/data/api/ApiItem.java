/*
 * Gson model classes for the card-shop API. ApiItem is one flat record that ApiService's list
 * endpoints all decode into: cards, transfers, deposits, purchased cards and notifications. Each
 * endpoint fills only the keys it sends, and the rest stay null or 0. The nested classes are the
 * JSON bodies for the buy calls (BuyRequest, CardBuyRequest) and the reply they share
 * (BuyResponse). Fields are set by reflection, so apart from the nested requests' constructors and
 * setImage, nothing in the code writes them.
 */
package com.dravilio.buycards.data.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A key missing from a response leaves its field at the Java default, so string getters can return
 * null and int getters can return 0.
 */
public class ApiItem {

    private int id;
    private String name;
    private String image;
    private String logo;
    private String code;
    private String date;
    private String with;
    private String status;
    private String amount;
    private String method;
    private String divider;
    @SerializedName("section_id")
    private int sectionId;
    @SerializedName("transfer_id")
    private int transferId;
    /**
     * depositId is a String while transferId and cardId are ints. The JSON value must match the
     * declared type for Gson to parse it.
     */
    @SerializedName("deposit_id")
    private String depositId;
    private String info;
    private String count;
    @SerializedName("price_arabic")
    private String priceArabic;
    @SerializedName("card_id")
    private int cardId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLogo() {
        return logo;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getWith() {
        return with;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getMethod() {
        return method;
    }

    public String getDivider() {
        return divider;
    }

    public int getSection_id() {
        return sectionId;
    }

    public int getTransfer_id() {
        return transferId;
    }

    public String getDeposit_id() {
        return depositId;
    }

    public String getInfo() {
        return info;
    }

    /**
     * count is the only getter with a fallback. A missing count comes back as "0", so callers can
     * parse it without a null check.
     */
    public String getCount() {
        return count != null ? count : "0";
    }

    public String getPrice_arabic() {
        return priceArabic;
    }

    public int getCardId() {
        return cardId;
    }

    /**
     * setImage is the only setter. It lets a caller swap the image after parsing, for example
     * before handing the item on for display or printing.
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * BuyRequest is the body for buyTransfer and buyDeposit. Which constructor is used decides
     * which id key is filled; the other fields stay null, and with Gson's default settings null
     * fields are left out of the JSON.
     */
    public static class BuyRequest {
        @SerializedName("transfer_id")
        private String transferId;
        private String info;
        @SerializedName("deposit_id")
        private String depositId;
        private String amount;

        /**
         * This constructor fills transfer_id and info and leaves deposit_id and amount null. Here
         * transferId is a String, unlike the int field on ApiItem.
         */
        public BuyRequest(String transferId, String info) {
            this.transferId = transferId;
            this.info = info;
        }

        /**
         * This constructor fills deposit_id, info and amount and leaves transfer_id null.
         */
        public BuyRequest(String depositId, String info, String amount) {
            this.depositId = depositId;
            this.info = info;
            this.amount = amount;
        }
    }

    // لتمثيل طلب شراء البطاقة
    public static class CardBuyRequest {
        @SerializedName("card_id")
        private int cardId;
        private int count;

        /**
         * CardBuyRequest is the body for buyCards. It sends card_id plus how many cards to buy.
         */
        public CardBuyRequest(int cardId, int count) {
            this.cardId = cardId;
            this.count = count;
        }
    }

    // لتمثيل استجابة شراء البطاقة
    public static class BuyResponse {
        /**
         * BuyResponse is the shared reply from all three buy endpoints. cards is null when the
         * server sends no cards key, so callers should check it before iterating.
         */
        private boolean success;
        private String message;
        private List<CardData> cards;

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public List<CardData> getCards() {
            return cards;
        }

        // كائن البطاقة المفردة
        public static class CardData {
            private String number;
            private String name;
            private String date;
            private String logo;

            public String getNumber() {
                return number;
            }

            public String getName() {
                return name;
            }

            public String getDate() {
                return date;
            }

            public String getLogo() {
                return logo;
            }
        }
    }
}
