// Stand-in for android.support.v7.app.NotificationCompat, removed from appcompat-v7 in 27.0.0 and served
// by no registry: it only re-exports the support-v4 class, so NotificationCompat.Builder is the v4 Builder.
package android.support.v7.app;

/**
 * Declares no members of its own, unlike the appcompat class, which had its own Builder and
 * MediaStyle.
 */
public class NotificationCompat extends android.support.v4.app.NotificationCompat {
}
