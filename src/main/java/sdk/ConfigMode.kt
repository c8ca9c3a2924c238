package sdk

/** The config mode annotation under the name CoreSdk imports. */
typealias ConfigMode = annotations.ConfigMode
