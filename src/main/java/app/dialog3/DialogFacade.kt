/*
 * Groups static entry points, one nested object per dialog kind, that forward each call directly
 * to the dialog classes or RankingService without adding logic. @JvmStatic lets Java callers reach
 * them as plain static methods on each nested object. Nothing is stored here, so the facade itself
 * imposes no call order.
 */
package app.dialog3

import android.content.Context
import app.service.RankingService
import com.app.common.AgeTipDialog
import com.app.common.AppRankingDialog
import com.app.common.PrivacyDialog
import com.app.common.RateDialog
import com.app.common.RealnameDialog
import com.app.common.UpdateDialog
import com.app.common.api.response.UpdateCheckResponse

object DialogFacade {

    object PrivacyDialogFacade {
        @JvmStatic
        fun showPrivacy(context: Context, exitVisible: Boolean=true, callback: PrivacyDialog.Callback) {
            PrivacyDialog.show(context, exitVisible, callback)
        }
        
        @JvmStatic
        fun startPrivacyActivity(context: Context) {
            PrivacyDialog.startPrivacyActivity(context)
        }
        
        @JvmStatic
        fun startTermActivity(context: Context) {
            PrivacyDialog.startTermActivity(context)
        }
    }

    object RealnameDialogFacade {
        /**
         * The check's outcome comes back through ResultCallback<Boolean> rather than as a return
         * value.
         */
        @JvmStatic
        fun checkRealname(context: Context, callback: ResultCallback<Boolean>) {
            RealnameDialog.check(context, callback)
        }
        
        @JvmStatic
        fun isRealName() = RealnameDialog.isRealName()
        
        /**
         * Builds a new RealnameDialog on every call, so repeated calls can stack dialogs.
         */
        @JvmStatic
        fun showRealnameDialog(context: Context, callback: RealnameDialog.Callback) {
            RealnameDialog(context, callback).show()
        }
    }

    object UpdateDialogFacade {
        /**
         * The lambda is passed on unchanged; Java callers supply it as a Function1 returning Unit.
         */
        @JvmStatic
        fun checkUpdate(function: (UpdateCheckResponse.Info)->Unit) {
            UpdateDialog.check(function)
        }
        
        @JvmStatic
        fun checkAndShowUpdate(context: Context) {
            UpdateDialog.checkAndShow(context)
        }
    }

    object AgeTipDialogFacade {
        @JvmStatic
        fun showAgeTip(context: Context, callback: AgeTipDialog.Callback) {
            AgeTipDialog.show(context, callback)
        }
    }
    
    object RankingDialogFacade {
        /**
         * Both values go to RankingService.initRanking; name may be null.
         */
        @JvmStatic
        fun saveUuid(uuid: String, name: String?) {
            RankingService.initRanking(uuid, name)
        }
        
        @JvmStatic
        fun saveName(name: String) {
            RankingService.saveAndRegister(name)
        }
        
        /**
         * Returns whatever showRanking returns, on a fresh AppRankingDialog; desc defaults to
         * false for Kotlin callers only.
         */
        @JvmStatic
        fun showRankingDialog(context: Context, rankingCode: String, rankingName: String, desc: Boolean=false) =
            AppRankingDialog(context).showRanking(rankingCode, rankingName, desc)
        
        @JvmStatic
        fun saveRanking(rankingCode: String, score: Int) {
            RankingService.submitScore(rankingCode, score)
        }
    }
    
    object RateDialogFacade {
        /**
         * The Boolean comes straight from RateDialog.checkAndShow for the given level.
         */
        @JvmStatic
        fun checkAndShowRate(context: Context, level: Int): Boolean = RateDialog.checkAndShow(context, level)
        
        @JvmStatic
        fun showRate(context: Context) {
            RateDialog(context).show()
        }
    }

    object TipDialogFacade {
        /**
         * Opens a new FeedbackDialog on each call.
         */
        @JvmStatic
        fun showTipDialog(context: Context) {
            FeedbackDialog(context).show()
        }
    }
}
