/*
 * Static facade over one channel adapter, chosen at runtime by probing for known adapter classes,
 * with EmptyUnionAdapter as the fallback. init must run first: every other call reads the lateinit
 * adapter, which throws if unset. The adapter's onCreate waits for privacy consent, and onCreate
 * and onPrivacyAgreed together make sure it runs at most once.
 */
package app.union

import android.app.Activity
import android.app.Application
import app.util.DeviceUtil2
import app.core.CoreSdk
import com.app.union.adapter.EmptyUnionAdapter
import com.app.union.core.UnionAdapter
import com.app.union.core.UnionListener

object UnionSdk {
    private lateinit var mUnionAdapter: UnionAdapter
    private var pendingCreate = true
    private var created = false

    @JvmStatic
    fun init(app: Application) {
        CoreSdk.init(app)
        // The first channel adapter found in the build is used
        mUnionAdapter = when {
            DeviceUtil2.classExists("com.app.union.adapter.MiUnionAdapter") -> {
                createAdapter("com.app.union.adapter.MiUnionAdapter")
            }

            DeviceUtil2.classExists("com.app.union.adapter.M4399UnionAdapter") -> {
                createAdapter("com.app.union.adapter.M4399UnionAdapter")
            }

            DeviceUtil2.classExists("com.app.union.adapter.OppoUnionAdapter") -> {
                createAdapter("com.app.union.adapter.OppoUnionAdapter")
            }

            DeviceUtil2.classExists("com.app.union.adapter.VivoUnionAdapter") -> {
                createAdapter("com.app.union.adapter.VivoUnionAdapter")
            }

            DeviceUtil2.classExists("com.app.union.adapter.OhayooUnionAdapter") -> {
                createAdapter("com.app.union.adapter.OhayooUnionAdapter")
            }

            DeviceUtil2.classExists("com.app.union.adapter.TapTapUnionAdapter") -> {
                createAdapter("com.app.union.adapter.TapTapUnionAdapter")
            }
            else -> EmptyUnionAdapter()
        }
        // The chosen adapter is initialised at once, before any activity exists or consent is
        // checked.
        mUnionAdapter.onInit(app)
    }


    @JvmStatic
    fun jumpToLeisure(activity: Activity) {
        mUnionAdapter.onJumpLeisureSubject(activity)
    }

    @JvmStatic
    fun callExitDialog(activity: Activity, callback: Callback2<Boolean>): Boolean {
        // Returns whatever the adapter returns and forwards its Boolean result to the callback.
        return mUnionAdapter.onCallExitDialog(activity) {
            callback.onResult(it)
        }
    }

    @JvmStatic
    fun setAutoLogin(b: Boolean) {
        mUnionAdapter.isAutoLogin = b
    }

    @JvmStatic
    fun setUnionListener(listener: UnionListener) {
        mUnionAdapter.setUnionListener(listener)
    }

    @JvmStatic
    fun onCreate(activity: Activity) {
        // Only the first call counts: if consent is missing at that point, pendingCreate stays
        // true and creation waits for onPrivacyAgreed.
        if (!created) {
            created = true
            if (CoreSdk.isAgreePrivacy()) {
                mUnionAdapter.onCreate(activity)
                pendingCreate = false
            }
        }
    }

    @JvmStatic
    fun onPrivacyAgreed(activity: Activity) {
        // Needs an earlier onCreate; a consent call made before any onCreate does nothing, and
        // that later onCreate checks consent itself.
        if (pendingCreate && created) {
            pendingCreate = false
            mUnionAdapter.onCreate(activity)
        }
    }

    private fun createAdapter(className: String): UnionAdapter {
        // Reflective no-argument construction; a class without an accessible no-argument
        // constructor, or one that does not implement UnionAdapter, throws here.
        return Class.forName(className).newInstance() as UnionAdapter
    }
}
