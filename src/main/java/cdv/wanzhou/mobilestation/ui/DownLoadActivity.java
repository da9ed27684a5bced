/*
 * Lists each file in the app's external save folder by name and human-readable size, using the
 * list page without an input bar.
 */
package cdv.wanzhou.mobilestation.ui;

import android.os.Bundle;
import android.text.format.Formatter;

import cdv.wanzhou.mobilestation.util.BitMapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载：列出应用保存在 SD 卡 quxian 目录中的文件
 */
public class DownLoadActivity extends ListPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPage("我的下载", null, null);
		List<String> lines = new ArrayList<String>();
		File[] files = BitMapUtil.getSaveDir().listFiles();
		// listFiles returns null when the folder cannot be read, and the page then shows the
		// empty-list text.
		if (files != null) {
			for (File file : files) {
				lines.add(file.getName() + "  " + Formatter.formatFileSize(this, file.length()));
			}
		}
		showLines(lines, "暂无下载文件");
	}
}
