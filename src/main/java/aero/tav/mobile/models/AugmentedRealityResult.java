/*
 * Holds two values read together: whether the augmented reality file must be downloaded, and a
 * version code. Both are plain fields with a getter and a setter each and no checks.
 */
package aero.tav.mobile.models;

public class AugmentedRealityResult {

	private boolean isNeedToDownloadAugmentedRealityFile;
	private int versionCode;

	public boolean getIsNeedToDownloadAugmentedRealityFile() {
		return isNeedToDownloadAugmentedRealityFile;
	}

	public void setIsNeedToDownloadAugmentedRealityFile(boolean isNeedToDownloadAugmentedRealityFile) {
		this.isNeedToDownloadAugmentedRealityFile = isNeedToDownloadAugmentedRealityFile;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
