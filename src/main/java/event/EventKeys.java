/*
 * Groups the string keys used in event Params, such as ad, item and area fields, and module
 * identifiers, as static fields of nested classes.
 */
package event;

public class EventKeys {

    public static class Module {
        /**
         * These fields are static but not final, so an assignment anywhere changes the key that
         * every later caller reads.
         */
        public static String SDK = "sdk";
        public static String OBJECT = "obj";

        public static class ModuleName {
            public static String APP_SDK = "appSdk";
            public static String UNION = "union";
            public static String REAL_NAME = "realname";
            public static String PRIVACY = "privacy";
            public static String UMENG = "umeng";
            public static String ADJUST = "adjust";
            public static String BILLING = "billing";
            public static String AD = "ad";

        }
    }

    public static class IdParams {
        public static String ID = "id";
        public static String TYPE = "type";
    }

    public static class AdParams {
        public static String SCENE_ID = "scene_id";
        public static String AD_ID = "ad_id";
        public static String AD_TYPE = "ad_type";
        public static String HAS_AD = "has_ad";
        public static String AD_PROVIDER = "ad_provider";
        public static String AD_MEDIATION = "ad_mediation";
        public static String REVENUE = "revenue";
        public static String FLAGS = "flags";
        public static String AD_UNIT = "ad_unit";

    }

    public static class ItemParams {
        public static String ITEM_ID = "item_id";
        public static String ORDER_ID = "order_id";
        public static String ITEM_TYPE = "item_type";
        public static String PRICE = "price";
        /**
         * This is a separate key from PRICE; Event.getLong can read a whole-number value stored
         * under it.
         */
        public static String PRICE_MICROS = "price_micros";
    }

    public static class AreaParams {
        public static String AREA_ID = "area_id";
        /**
         * Same string as AdParams.SCENE_ID, so both names address one entry in a Params map.
         */
        public static String SCENE_ID = "scene_id";
        public static String POS = "pos";
    }

}
