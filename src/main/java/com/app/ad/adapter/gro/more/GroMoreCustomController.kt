package com.app.ad.adapter.gro.more

import com.bytedance.sdk.openadsdk.TTCustomController

/**
 * Privacy switches handed to the CSJ SDK; the SDK's defaults are kept.
 */
class GroMoreCustomController : TTCustomController()
