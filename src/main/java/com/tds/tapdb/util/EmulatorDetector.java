/*
 * Decides whether the app is running on an emulator by reading system properties through
 * ShellCommands and querying sensor and package-feature information from a Context. Each check*
 * method reads one property and lower-cases it with Locale.US, except the baseband check. It maps
 * the result to UNKNOWN when the property is empty or unreadable, EMULATOR on a known marker, and
 * otherwise NOT_EMULATOR, and returns that together with the raw value in a DetectionResult.
 * isEmulator runs these checks in a fixed order and stops at the first EMULATOR verdict. Otherwise
 * it adds up penalty points for unreadable properties and absent hardware and compares the total
 * to a limit.
 */
package com.tds.tapdb.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class EmulatorDetector {

    /**
     * Three-way verdict codes stored in DetectionResult.state; UNKNOWN means the property could
     * not be read, and isEmulator counts it as a penalty point rather than as a verdict.
     */
    public static final int UNKNOWN  = 0;
    public static final int EMULATOR = 1;
    public static final int NOT_EMULATOR = 2;

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first loaded, which is the first
     * getInstance call, and JVM class initialization runs that creation once even across threads.
     */
    public static class SingletonHolder {
        private static final EmulatorDetector INSTANCE = new EmulatorDetector();

        private SingletonHolder() {
        }

        public static EmulatorDetector get() {
            return INSTANCE;
        }
    }

    public static final EmulatorDetector getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Private, so the instance held by SingletonHolder is the only one.
     */
    private EmulatorDetector() {
    }

    private int countThirdPartyPackages() {
        ShellCommands cmd = ShellCommands.getInstance();
        String output = cmd.exec("pm list package -3");
        return countPackageLines(output);
    }

    /**
     * Counts the pieces left after splitting on the "package:" marker; null or empty output
     * returns 0 instead of reaching split, which would give 1 for an empty string.
     */
    private int countPackageLines(String commandOutput) {
        if (TextUtils.isEmpty(commandOutput)) {
            return 0;
        }
        String[] lines = commandOutput.split("package:");
        return lines.length;
    }

    private String readProperty(String propertyName) {
        ShellCommands cmd = ShellCommands.getInstance();
        String property = cmd.getProperty(propertyName);
        // Empty and null results are both turned into null, which every check* method tests in
        // order to report UNKNOWN.
        return TextUtils.isEmpty(property) ? null : property;
    }

    private int countSensors(final Context context) {
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ALL returns every sensor the device lists; isEmulator treats a count of 7 or fewer
        // as a penalty point.
        final List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        return sensors.size();
    }

    private boolean hasBluetooth(final Context context) {
        final PackageManager pm = context.getPackageManager();
        boolean hasBT = pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
        return hasBT;
    }

    private boolean hasLightSensor(final Context context) {
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        final Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // getDefaultSensor returns null when the device has no light sensor, and that is the only
        // case this reports false.
        return lightSensor != null;
    }

    private boolean hasCameraFlash(final Context context) {
        final PackageManager pm = context.getPackageManager();
        boolean hasCamFlash = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        return hasCamFlash;
    }

    private boolean hasCamera(final Context context) {
        final PackageManager pm = context.getPackageManager();
        boolean hasCam = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        return hasCam;
    }

    private DetectionResult checkModel() {
        String model = readProperty("ro.product.model");
        if (model == null)
            return new DetectionResult(UNKNOWN, null);

        String modelLowerCase = model.toLowerCase(Locale.US);
        // Substring match, so any lower-cased model containing a marker, for example "android sdk
        // built for x86_64", counts as EMULATOR.
        int state = (modelLowerCase.contains("google_sdk") ||
                modelLowerCase.contains("emulator") ||
                modelLowerCase.contains("android sdk built for x86")) ?
                EMULATOR : NOT_EMULATOR;
        return new DetectionResult(state, model);
    }

    private DetectionResult checkManufacturer() {
        String manufacturer = readProperty("ro.product.manufacturer");
        if (manufacturer == null)
            return new DetectionResult(UNKNOWN, null);

        String manufacturerLowerCase = manufacturer.toLowerCase(Locale.US);
        int state = (manufacturerLowerCase.contains("genymotion") ||
                        manufacturerLowerCase.contains("netease") ) ?
                EMULATOR : NOT_EMULATOR;
        return new DetectionResult(state, manufacturer);
    }

    private DetectionResult checkHardware() {
        String hardware = readProperty("ro.hardware");
        if (hardware == null)
            return new DetectionResult(UNKNOWN, null);

        String hardwareLowerCase = hardware.toLowerCase(Locale.US);
        int state;
        // Exact match on the lower-cased value, unlike the substring checks elsewhere: "vbox86"
        // matches, but "vbox86p" falls through to NOT_EMULATOR.
        switch (hardwareLowerCase) {
            case "nox":
            case "cancro":
            case "vbox86":
            case "vbox":
            case "android_x86":
            case "intel":
            case "ttvm":
                state = EMULATOR;
                break;
            default:
                state = NOT_EMULATOR;
                break;
        }

        return new DetectionResult(state, hardware);
    }

    private DetectionResult checkBoard() {
        final String board = readProperty("ro.product.board");
        if (board == null)
            return new DetectionResult(UNKNOWN, null);

        String boardLowerCase = board.toLowerCase(Locale.US);
        // Any board name containing "android" or "goldfish" anywhere in it is treated as EMULATOR.
        int state = (boardLowerCase.contains("android") ||
                     boardLowerCase.contains("goldfish")) ?
                    EMULATOR : NOT_EMULATOR;
        return new DetectionResult(state, board);
    }

    private DetectionResult checkPlatform() {
        String platform = readProperty("ro.board.platform");
        if (platform == null)
            return new DetectionResult(UNKNOWN, null);

        String platformLowerCase = platform.toLowerCase(Locale.US);
        int state = (platformLowerCase.contains("android")) ? EMULATOR : NOT_EMULATOR;
        return new DetectionResult(state, platform);
    }

    private DetectionResult checkBuildFlavor() {
        String flavor = readProperty("ro.build.flavor");
        if (flavor == null)
            return new DetectionResult(UNKNOWN, null);

        String flavorLowerCase = flavor.toLowerCase(Locale.US);
        int state = (flavorLowerCase.contains("vbox") || flavorLowerCase.contains("sdk_gphone")) ? EMULATOR : NOT_EMULATOR;
        return new DetectionResult(state, flavor);
    }

    private DetectionResult checkBaseband() {
        String baseband = readProperty("gsm.version.baseband");
        if (baseband == null)
            return new DetectionResult(UNKNOWN, null);

        int state = (baseband.contains("1.0.0.0")) ?  EMULATOR : NOT_EMULATOR;
        return new DetectionResult(state, baseband);
    }

    private DetectionResult checkCgroup() {
        ShellCommands cmd = ShellCommands.getInstance();
        String cgroup = cmd.exec("cat /proc/self/cgroup");
        if (cgroup == null)
            return new DetectionResult(UNKNOWN, null);

        int state = NOT_EMULATOR;
        return new DetectionResult(state, cgroup);
    }

    /**
     * Returns true if current device probably is an emulator.
     * Inspects build properties for common emulator parameters, sensors,
     * bluetooth, camera, camera flash, and light sensor.
     * A property matching a known emulator value returns true at once; a property
     * that cannot be read or a missing hardware feature increments the penalty score.
     * Once all properties are checked the final score is tested against threshold.
     * @param context the Context object
     * @return boolean emulator could be detected or not
     */
    public boolean isEmulator(final Context context) {
        // Rejected before any work, because the sensor and feature probes that follow the property
        // checks all use the context.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }

        // The score rises by one for each unreadable property, by two for an unreadable baseband,
        // and by one for each missing hardware signal; the device counts as an emulator only when
        // the score exceeds 3, that is, reaches 4 or more.
        int penaltyScore = 0;
        final int penaltyPointLimit = 3;

        // Property checks run in this order, and any EMULATOR verdict returns true at once,
        // skipping the later checks and all hardware probes.
        int hardwareState = checkHardware().state;
        if (hardwareState == UNKNOWN) {
            penaltyScore++;
        } else if (hardwareState == EMULATOR) {
            return true;
        }

        int buildFlavorState = checkBuildFlavor().state;
        if (buildFlavorState == UNKNOWN) {
            penaltyScore++;
        } else if (buildFlavorState == EMULATOR) {
            return true;
        }

        int modelState = checkModel().state;
        if (modelState == UNKNOWN) {
            penaltyScore++;
        } else if (modelState == EMULATOR) {
            return true;
        }

        int manufacturerState = checkManufacturer().state;
        if (manufacturerState == UNKNOWN) {
            penaltyScore++;
        } else if (manufacturerState == EMULATOR) {
            return true;
        }

        int boardState = checkBoard().state;
        if (boardState == UNKNOWN) {
            penaltyScore++;
        } else if (boardState == EMULATOR) {
            return true;
        }

        int platformState = checkPlatform().state;
        if (platformState == UNKNOWN) {
            penaltyScore++;
        } else if (platformState == EMULATOR) {
            return true;
        }

        int basebandState = checkBaseband().state;
        if (basebandState == UNKNOWN) {
            // An unreadable baseband adds two points, so together with seven or fewer sensors and
            // no camera flash the score reaches 4 and the result is true.
            penaltyScore++;
            penaltyScore++;
        } else if (basebandState == EMULATOR) {
            return true;
        }

        int sensorCount = countSensors(context);
        // Seven or fewer sensors adds one penalty point; eight or more adds nothing.
        if (sensorCount <= 7) {
            penaltyScore++;
        }

        if (!hasCameraFlash(context)) {
            penaltyScore++;
        }

        if (!hasCamera(context)) {
            penaltyScore++;
        }

        if (!hasBluetooth(context)) {
            penaltyScore++;
        }

        if (!hasLightSensor(context)) {
            penaltyScore++;
        }

        // Example: every property readable and unmatched, 5 sensors, and no flash or light sensor
        // gives 3 points, which is not above the limit, so the result is false; one more missing
        // feature makes 4 and true.
        return penaltyScore > penaltyPointLimit;
    }

}
