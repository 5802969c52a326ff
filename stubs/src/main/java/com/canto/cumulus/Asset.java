/*
 * Stand-in for a host asset: its file, and the host's pixel converter, which reads the asset with ImageIO
 * (whatever its name), honours JPEGQuality=N (0..10) and Height=Npx, and writes a JPEG to a new file
 * in the given folder, never over the asset itself.
 */
package com.canto.cumulus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Asset {

	private final File file;

	public Asset(CumulusSession session, File file) {
		this.file = file;
	}

	public File getAsFile() {
		return file;
	}

	public File convert(File folder, String options, GUID converter) throws IOException {
		BufferedImage bi = Pixmap.read(Files.readAllBytes(file.toPath()));
		int iQuality = 10;
		int iHeight = bi.getHeight();
		for (String option : options.trim().split("\\s+")) {
			if (option.startsWith("JPEGQuality="))
				iQuality = Integer.parseInt(option.substring("JPEGQuality=".length()));
			else if (option.startsWith("Height="))
				iHeight = Integer.parseInt(option.substring("Height=".length()).replace("px", ""));
		}
		File out = File.createTempFile("convert", ".jpg", folder);
		Files.write(out.toPath(), Pixmap.toJPEG(Pixmap.scaled(bi, bi.getWidth() * iHeight / bi.getHeight(), iHeight),
				iQuality / 10f));
		return out;
	}
}
