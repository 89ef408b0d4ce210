/*
 * Stand-in for Domob's offer-wall manager (an ad service that no registry serves). There is no
 * offer wall and no server: it keeps one account's points in memory, shared by all instances,
 * and answers its listeners at once, on the caller's thread. Points start at 0, unpaid; only a
 * test's own call to setPoints gives any.
 */
package cn.domob.data;

import android.content.Context;

public class OManager {

    private static int earned;
    private static int consumed;

    private CheckPointsListener checkPointsListener;
    private ConsumeListener consumeListener;

    public OManager(Context context, String publisherId, String secret) {
    }

    /** For tests only: sets the account's points earned and consumed. */
    public static void setPoints(int earnedPoints, int consumedPoints) {
        earned = earnedPoints;
        consumed = consumedPoints;
    }

    /** There is no offer wall here to open. */
    public void loadOfferWall() {
    }

    public void setCheckPointsListener(CheckPointsListener listener) {
        checkPointsListener = listener;
    }

    public void checkPoints() {
        checkPointsListener.onCheckPointsSucess(earned, consumed);
    }

    public void setConsumeListener(ConsumeListener listener) {
        consumeListener = listener;
    }

    /** Spends points when earned minus consumed covers them. */
    public void consumePoints(int points) {
        ConsumeStatus status = ConsumeStatus.OUT_OF_BALANCE;
        if (points <= earned - consumed) {
            consumed += points;
            status = ConsumeStatus.SUCCEED;
        }
        consumeListener.onConsumeSucess(earned, consumed, status);
    }

    public interface CheckPointsListener {
        void onCheckPointsSucess(int available, int consumed);

        void onCheckPointsFailed(OErrorInfo error);
    }

    public interface ConsumeListener {
        void onConsumeSucess(int available, int consumed, ConsumeStatus status);

        void onConsumeFailed(OErrorInfo error);
    }

    public enum ConsumeStatus {
        SUCCEED, OUT_OF_BALANCE
    }
}
