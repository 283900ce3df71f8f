// Stand-in for the app's server (which cannot be had), for local runs and tests.
// Plain data classes filled from seed.json by Gson; tests may read and change them directly.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Model {
    private Model() {
    }

    public static class Data {
        public App app = new App();
        public List<AccountType> account_types = new ArrayList<>();
        public List<User> users = new ArrayList<>();
        public List<Section> sections = new ArrayList<>();
        public List<Card> cards = new ArrayList<>();
        public List<Notification> notifications = new ArrayList<>();
    }

    public static class App {
        public String latest_version = "1.0";
        public String min_version = "1.0";
        public boolean maintenance;
        public String msg = "";
        public String maintenance_msg = "";
        public String update_url = "";
    }

    public static class AccountType {
        public String scoop;
        public String display_name;
        public String admin_phone;
    }

    public static class User {
        public int id;
        public String name;
        public String phone;
        public String password;
        public String scoop;
        /** 1 active, 2 pending, 0 disabled, 3 under review. */
        public int status;
        public Map<String, Long> wallets = new LinkedHashMap<>();
        public List<BoughtCard> bought = new ArrayList<>();
    }

    public static class BoughtCard {
        public int id;
        public String name;
        public String code;
        public String date;
        public String logo;
        public String with;
    }

    public static class Section {
        public int id;
        public int section_id;
        public String name;
        public String image;
        public String with;
    }

    public static class Card {
        public int card_id;
        public int section_id;
        public String name;
        public String image;
        public long price;
        public int stock;
    }

    public static class Notification {
        public int id;
        public String name;
        public String info;
        public String date;
    }
}
