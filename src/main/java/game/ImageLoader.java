package game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

	private static ImageLoader instance;

	public static ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public static Image loadImage(String resourcePath) {
		try {
			return Image.createImage(new StringBuffer().append("/x/").append(resourcePath).toString());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Loads an Image from a resource path.
	 * 
	 * @param resourceSubPath     The resource path or filename.
	 * @param usesBaseDirectory If true the path is prefixed with "/x/";
	 *                          if false, the path is used as-is.
	 * @return The created Image, or null if loading failed.
	 */
	public static Image loadImageMaybeRooted(String resourceSubPath, boolean usesBaseDirectory) {
		String path = usesBaseDirectory ? "/x/" : "";
		try {
			return Image.createImage(new StringBuffer().append(path).append(resourceSubPath).toString());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public final byte[] readResource(final String name) {
		byte[] data = null;
		try {
			final DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/x/"+name));
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[100];
			int count = 0;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			data = out.toByteArray();
			in.close();
		} catch (Exception e) {
			System.out.println("Err loading " + name + ": " + e.getMessage());
		}
		return data;
	}
	
}
