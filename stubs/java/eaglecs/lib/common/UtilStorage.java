// Stand-in for the maker's library eaglecs.lib (UtilStorage): app storage folders and files.
// Roots, in order: context.getExternalFilesDir(null), then context.getFilesDir().
package eaglecs.lib.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilStorage {

	private static File[] roots(Context context) {
		return new File[]{context.getExternalFilesDir(null), context.getFilesDir()};
	}

	/** folder under the first root with at least minFreeBytes usable, or null. */
	public static File getStorageDirByMinFreeSpace(Context context, String folder, long minFreeBytes, boolean create) {
		for (File root : roots(context)) {
			if (root == null || root.getUsableSpace() < minFreeBytes) continue;
			File dir = new File(root, folder);
			if (create) dir.mkdirs();
			return dir;
		}
		return null;
	}

	public static File getCacheFile(Context context, String relFolder, String name) {
		return getCacheFile(context, relFolder, name, 0);
	}

	/** root/relFolder/name under the first root holding it with at least minBytes, or null. */
	public static File getCacheFile(Context context, String relFolder, String name, long minBytes) {
		for (File root : roots(context)) {
			if (root == null) continue;
			File file = new File(new File(root, relFolder), name);
			if (file.isFile() && file.length() >= minBytes) return file;
		}
		return null;
	}

	public static File createCacheFile(Context context, long minFreeBytes, String folder, String subFolder,
									   String name, boolean replace) {
		File dir = getStorageDirByMinFreeSpace(context, folder + File.separator + subFolder, minFreeBytes, true);
		if (dir == null) return null;
		File file = new File(dir, name);
		if (replace) file.delete();
		return file;
	}

	/** Copies the asset file or folder assetPath recursively to destDir/assetPath. */
	public static void copyFileOrDir(AssetManager assets, Context context, String assetPath, String destDir) {
		try {
			String[] children = assets.list(assetPath);
			File dest = new File(destDir, assetPath);
			if (children == null || children.length == 0) {
				dest.getParentFile().mkdirs();
				try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(dest)) {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
				}
			} else {
				dest.mkdirs();
				for (String child : children) {
					copyFileOrDir(assets, context, assetPath + "/" + child, destDir);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
