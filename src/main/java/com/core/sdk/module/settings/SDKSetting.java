/*
 * Groups four independent settings blocks (main, login, payment and red-point) into one mutable
 * object tree built only from nested static bean classes with getters and setters. These classes
 * do no validation, sorting or derivation: values go in through setters and come out unchanged, so
 * ordering by sortNum, range checks and switch handling are not done by them. Each getter returns
 * null until its setter has run, so a reader walking down to a leaf, for example
 * getPaymentSetting().getDiscountPolicy().getTCoinRandonInstantReduceParam(), must check every
 * level for null.
 */
package com.core.sdk.module.settings;

import java.util.List;

/**
 * SDK Settings
 */
public class SDKSetting {

    /**
     * The four fields are independent; setting one leaves the others as they were, including null.
     */
    private MainSetting mainSetting;
    private LoginSetting loginSetting;
    private PaymentSetting paymentSetting;
    private RedPointSetting redPointSetting;

    public MainSetting getMainSetting() {
        return this.mainSetting;
    }

    public void setMainSetting(MainSetting value) {
        this.mainSetting = value;
    }

    public LoginSetting getLoginSetting() {
        return this.loginSetting;
    }

    public void setLoginSetting(LoginSetting value) {
        this.loginSetting = value;
    }

    public PaymentSetting getPaymentSetting() {
        return this.paymentSetting;
    }

    public void setPaymentSetting(PaymentSetting value) {
        this.paymentSetting = value;
    }

    public RedPointSetting getRedPointSetting() {
        return this.redPointSetting;
    }

    public void setRedPointSetting(RedPointSetting value) {
        this.redPointSetting = value;
    }

    /**
     * Holds the payment options as a list plus one DiscountPolicy; a null list and an empty list
     * are both accepted and kept as given.
     */
    public static class PaymentSetting {
        private List<PayTypeItem> payType;
        private DiscountPolicy discountPolicy;

        public List<PayTypeItem> getPayType() {
            return this.payType;
        }

        /**
         * The list reference is stored directly, so whoever passed it can still change the
         * contents seen through getPayType.
         */
        public void setPayType(List<PayTypeItem> value) {
            this.payType = value;
        }

        public DiscountPolicy getDiscountPolicy() {
            return this.discountPolicy;
        }

        public void setDiscountPolicy(DiscountPolicy value) {
            this.discountPolicy = value;
        }

        /**
         * sortNum is only stored: an item's position in the payType list is whatever the setter
         * received, so any ordering by sortNum must be done by the reader. An unset key reads as
         * 0, so two items whose keys were never set share the same key.
         */
        public static class PayTypeItem {
            private String title;
            private int key;
            private int sortNum;

            public String getTitle() {
                return this.title;
            }

            public void setTitle(String value) {
                this.title = value;
            }

            public int getKey() {
                return this.key;
            }

            public void setKey(int value) {
                this.key = value;
            }

            public int getSortNum() {
                return this.sortNum;
            }

            public void setSortNum(int value) {
                this.sortNum = value;
            }
        }

        public static class DiscountPolicy {
            /**
             * The switches are ints with no constants or bounds defined here, so any int value is
             * accepted and an unset switch reads as 0.
             */
            private int discountCombinedPurchaseSwitch;
            /**
             * The field name starts with a lower-case t, but its accessors are getTCoin… and
             * setTCoin…. Under JavaBeans naming rules the second letter after get is also upper
             * case, so the property name derived from those accessors is
             * TCoinRandonInstantReduceSwitch, not the field name. A mapper that works from
             * accessors and one that works from fields therefore see different names. The same
             * applies to tCoinRandonInstantReduceParam.
             */
            private int tCoinRandonInstantReduceSwitch;
            private TCoinRandonInstantReduceParam tCoinRandonInstantReduceParam;

            public int getDiscountCombinedPurchaseSwitch() {
                return this.discountCombinedPurchaseSwitch;
            }

            public void setDiscountCombinedPurchaseSwitch(int value) {
                this.discountCombinedPurchaseSwitch = value;
            }

            public int getTCoinRandonInstantReduceSwitch() {
                return this.tCoinRandonInstantReduceSwitch;
            }

            public void setTCoinRandonInstantReduceSwitch(int value) {
                this.tCoinRandonInstantReduceSwitch = value;
            }

            public TCoinRandonInstantReduceParam getTCoinRandonInstantReduceParam() {
                return this.tCoinRandonInstantReduceParam;
            }

            public void setTCoinRandonInstantReduceParam(TCoinRandonInstantReduceParam value) {
                this.tCoinRandonInstantReduceParam = value;
            }

            /**
             * triggerProbability and trigger are separate ints, and neither is computed from the
             * other or from rangeOfDeduction; no range is enforced on triggerProbability, so
             * negative or very large values are stored as given.
             */
            public static class TCoinRandonInstantReduceParam {
                private int triggerProbability;
                /**
                 * Null until set, so code that reads min or max must check this object first.
                 */
                private RangeOfDeduction rangeOfDeduction;
                private int trigger;
                private String description;

                public int getTrigger() {
                    return this.trigger;
                }

                public void setTrigger(int value) {
                    this.trigger = value;
                }

                public RangeOfDeduction getRangeOfDeduction() {
                    return this.rangeOfDeduction;
                }

                public void setRangeOfDeduction(RangeOfDeduction value) {
                    this.rangeOfDeduction = value;
                }

                public int getTriggerProbability() {
                    return this.triggerProbability;
                }

                public void setTriggerProbability(int value) {
                    this.triggerProbability = value;
                }

                public String getDescription() {
                    return this.description;
                }

                public void setDescription(String value) {
                    this.description = value;
                }

                /**
                 * max and min are stored independently and nothing enforces min <= max, so a
                 * reversed pair such as min 10 and max 5 is kept as given. The fields are declared
                 * max first while the accessors list min first, which has no effect on behaviour.
                 */
                public static class RangeOfDeduction {
                    private int max;
                    private int min;

                    public int getMin() {
                        return this.min;
                    }

                    public void setMin(int value) {
                        this.min = value;
                    }

                    public int getMax() {
                        return this.max;
                    }

                    public void setMax(int value) {
                        this.max = value;
                    }
                }
            }
        }

    }

    /**
     * firstLevel and secondLevel are two separate LoginItem lists; this class does not check that
     * a loginType appears in only one of them, or that either list is non-null.
     */
    public static class LoginSetting {
        private List<LoginItem> firstLevel;
        private List<LoginItem> secondLevel;

        public List<LoginItem> getFirstLevel() {
            return this.firstLevel;
        }

        public void setFirstLevel(List<LoginItem> value) {
            this.firstLevel = value;
        }

        public List<LoginItem> getSecondLevel() {
            return this.secondLevel;
        }

        public void setSecondLevel(List<LoginItem> value) {
            this.secondLevel = value;
        }

        /**
         * loginType is free text, so matching it against known types is left to the reader; as in
         * PayTypeItem, sortNum is stored but never applied to list order.
         */
        public static class LoginItem {
            private String loginType;
            private int sortNum;

            public String getLoginType() {
                return this.loginType;
            }

            public void setLoginType(String value) {
                this.loginType = value;
            }

            public int getSortNum() {
                return this.sortNum;
            }

            public void setSortNum(int value) {
                this.sortNum = value;
            }
        }
    }

    /**
     * Each sub-block (MyZone, Perk, DiscountCard, GameServerLaunch) is reached through its own
     * getter and stays null until its setter is called.
     */
    public static class MainSetting {
        private MyZone myZone;
        private Perk perk;
        private DiscountCard discountCard;
        private GameServerLaunch gameServerLaunch;

        public MyZone getMyZone() {
            return this.myZone;
        }

        public void setMyZone(MyZone value) {
            this.myZone= value;
        }

        public Perk getPerk() {
            return this.perk;
        }

        public void setPerk(Perk value) {
            this.perk = value;
        }

        public DiscountCard getDiscountCard() {
            return this.discountCard;
        }

        public void setDiscountCard(DiscountCard value) {
            this.discountCard = value;
        }

        public GameServerLaunch getGameServerLaunch() {
            return this.gameServerLaunch;
        }

        public void setGameServerLaunch(GameServerLaunch value) {
            this.gameServerLaunch = value;
        }

        /**
         * url is kept as an unchecked String, so null, empty or malformed values all pass through;
         * the url fields of DiscountCard and Perk behave the same way.
         */
        public static class GameServerLaunch {
            private String url;
            /**
             * The visibility-style flags in this class and its sibling classes are ints rather
             * than booleans, so readers must decide which int values mean visible; an unset flag
             * reads as 0.
             */
            private int recentlyLaunchedGameVisible;

            public String getUrl() {
                return this.url;
            }

            public void setUrl(String value) {
                this.url = value;
            }

            public int getRecentlyLaunchedGameVisible() {
                return this.recentlyLaunchedGameVisible;
            }

            public void setRecentlyLaunchedGameVisible(int value) {
                this.recentlyLaunchedGameVisible = value;
            }
        }

        public static class DiscountCard {
            private String url;
            private int bottomMenuVisible;

            public String getUrl() {
                return this.url;
            }

            public void setUrl(String value) {
                this.url = value;
            }

            public int getBottomMenuVisible() {
                return this.bottomMenuVisible;
            }

            public void setBottomMenuVisible(int value) {
                this.bottomMenuVisible = value;
            }
        }

        public static class Perk {
            private String url;
            private int voucherZoneBannerVisible;

            public String getUrl() {
                return this.url;
            }

            public void setUrl(String value) {
                this.url = value;
            }

            public int getVoucherZoneBannerVisible() {
                return this.voucherZoneBannerVisible;
            }

            public void setVoucherZoneBannerVisible(int value) {
                this.voucherZoneBannerVisible = value;
            }
        }

        /**
         * showSignInEntry and signInEntry are separate fields: setting the int flag neither fills
         * nor clears the String, and setting the String does not change the flag.
         */
        public static class MyZone {
            private int showDiscountCardEntry;
            private int showSignInEntry;
            private String signInEntry;
            private int showUnchangingArea;
            private int showBanner;
            private int showGameRecommendation;

            public int getShowDiscountCardEntry() {
                return showDiscountCardEntry;
            }

            public void setShowDiscountCardEntry(int value) {
                this.showDiscountCardEntry = value;
            }

            public int getShowSignInEntry() {
                return this.showSignInEntry;
            }

            public void setShowSignInEntry(int value) {
                this.showSignInEntry = value;
            }

            public int getShowUnchangingArea() {
                return this.showUnchangingArea;
            }

            public void setShowUnchangingArea(int value) {
                this.showUnchangingArea = value;
            }

            public int getShowBanner() {
                return this.showBanner;
            }

            public void setShowBanner(int value) {
                this.showBanner = value;
            }

            public int getShowGameRecommendation() {
                return this.showGameRecommendation;
            }

            public void setShowGameRecommendation(int value) {
                this.showGameRecommendation = value;
            }

            public String getSignInEntry() {
                return signInEntry;
            }

            public void setSignInEntry(String value) {
                signInEntry = value;
            }
        }
    }

    /**
     * The block-level status, Buoy.status and PerkMenu.status are three separate ints; nothing
     * here makes a child's status depend on the parent's, so combining them is up to the reader.
     */
    public static class RedPointSetting {
        private int status;
        private Buoy buoy;
        private PerkMenu perkMenu;
        /**
         * Holds the per-entry settings; the list keeps the order it was set in, and the sortNum
         * inside each item is not applied here.
         */
        private List<RedPointItem> children;

        public int getStatus() {
            return this.status;
        }

        public void setStatus(int value) {
            this.status = value;
        }

        public Buoy getBuoy() {
            return this.buoy;
        }

        public void setBuoy(Buoy value) {
            this.buoy = value;
        }

        public PerkMenu getPerkMenu() {
            return this.perkMenu;
        }

        public void setPerkMenu(PerkMenu value) {
            this.perkMenu = value;
        }

        public List<RedPointItem> getChildren() {
            return this.children;
        }

        public void setChildren(List<RedPointItem> value) {
            this.children = value;
        }

        /**
         * Buoy and PerkMenu use an int status, but redPointSwitch, disappearOnClick and frequency
         * here are Strings, so they must be compared as text and can be null where an int would
         * default to 0.
         */
        public static class RedPointItem {
            private String key;
            private String title;
            private String redPointSwitch;
            private String perkTitle;
            private String disappearOnClick;
            private String frequency;
            private int sortNum;

            public int getSortNum() {
                return this.sortNum;
            }

            public void setSortNum(int value) {
                this.sortNum = value;
            }

            public String getKey() {
                return this.key;
            }

            public void setKey(String value) {
                this.key = value;
            }

            public String getTitle() {
                return this.title;
            }

            public void setTitle(String value) {
                this.title = value;
            }

            public String getRedPointSwitch() {
                return this.redPointSwitch;
            }

            public void setRedPointSwitch(String value) {
                this.redPointSwitch = value;
            }

            public String getPerkTitle() {
                return this.perkTitle;
            }

            public void setPerkTitle(String value) {
                this.perkTitle = value;
            }

            public String getDisappearOnClick() {
                return this.disappearOnClick;
            }

            public void setDisappearOnClick(String value) {
                this.disappearOnClick = value;
            }

            public String getFrequency() {
                return this.frequency;
            }

            public void setFrequency(String value) {
                this.frequency = value;
            }
        }

        /**
         * Buoy and PerkMenu share status, style and disappearOn with the same types but are
         * unrelated classes, so a change to one is not reflected in the other; only Buoy has a
         * title.
         */
        public static class Buoy {
            private int status;
            private String style;
            private String disappearOn;
            private String title;

            public String getTitle() {
                return this.title;
            }

            public void setTitle(String value) {
                this.title = value;
            }

            public int getStatus() {
                return this.status;
            }

            public void setStatus(int value) {
                this.status = value;
            }

            public String getStyle() {
                return this.style;
            }

            public void setStyle(String value) {
                this.style = value;
            }

            public String getDisappearOn() {
                return this.disappearOn;
            }

            public void setDisappearOn(String value) {
                this.disappearOn = value;
            }
        }

        public static class PerkMenu {
            private int status;
            private String style;
            private String disappearOn;

            public int getStatus() {
                return this.status;
            }

            public void setStatus(int value) {
                this.status = value;
            }

            public String getStyle() {
                return this.style;
            }

            public void setStyle(String value) {
                this.style = value;
            }

            public String getDisappearOn() {
                return this.disappearOn;
            }

            public void setDisappearOn(String value) {
                this.disappearOn = value;
            }
        }
    }
}
