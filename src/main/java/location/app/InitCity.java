/*
 * Makes sure city.db exists in the app's databases directory, copying it from assets on first use,
 * and lazily opens it as a CityDB. An existing file is never replaced.
 */
package location.app;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import location.db.CityDB;

/**
 * 初始化城市数据库：第一次使用时把 assets/city.db 复制到应用的 databases 目录，再由 CityDB 打开
 */
public class InitCity {

	private Context context;
	private CityDB cityDB;

	public InitCity(Context context) {
		this.context = context.getApplicationContext();
		File dbFile = this.context.getDatabasePath(CityDB.CITY_DB_NAME);
		if (!dbFile.exists()) {
			copyDB(dbFile);
		}
	}

	public CityDB getCityDB() {
		if (cityDB == null) {
			cityDB = new CityDB(context, CityDB.CITY_DB_NAME);
		}
		return cityDB;
	}

	private void copyDB(File dbFile) {
		InputStream in = null;
		OutputStream out = null;
		// Copies into a .tmp file and then renames it into place. On any IOException the temp file
		// is deleted and a RuntimeException is thrown to the caller.
		File tmp = new File(dbFile.getPath() + ".tmp");
		try {
			dbFile.getParentFile().mkdirs();
			in = context.getAssets().open(CityDB.CITY_DB_NAME);
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			// Nulled after closing, so the finally block does not close it a second time.
			out = null;
			// 写完再改名，复制中断时不会留下半个库
			if (!tmp.renameTo(dbFile)) {
				throw new IOException("rename failed: " + tmp.getPath());
			}
		} catch (IOException e) {
			tmp.delete();
			throw new RuntimeException("copy city db failed", e);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
