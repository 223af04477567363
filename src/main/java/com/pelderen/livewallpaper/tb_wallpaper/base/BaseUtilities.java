package com.pelderen.livewallpaper.tb_wallpaper.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelderen.livewallpaper.tb_wallpaper.model.TmeResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File helpers that build the theme folder handed to a keyboard app: default resources from the
 * assets, custom ones from a zip URL or a folder, the combined resources.json and the zip.
 */
public final class BaseUtilities {

    private static final String RESOURCES_JSON = "resources.json";

    private BaseUtilities() {
    }

    /**
     * The theme folder on external storage, where the keyboard app can read it.
     */
    public static String getThemePath(Context context) {
        return new File(Environment.getExternalStorageDirectory(), context.getPackageName()).getAbsolutePath();
    }

    public static String getThemeBackgroundsPath(String basePath) {
        return basePath + "/backgrounds";
    }

    public static String getThemeKeysPath(String basePath) {
        return basePath + "/keys";
    }

    public static String getThemeFontsPath(String basePath) {
        return basePath + "/fonts";
    }

    /**
     * Creates path, or its subfolder name when one is given.
     */
    public static void createDirIfNotExists(String path, String name) {
        createDirIfNotExists(name == null ? new File(path) : new File(path, name));
    }

    public static void createDirIfNotExists(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Moves everything inside the source folder into the destination folder.
     */
    public static void moveRecursive(String source, String destination) {
        File[] children = new File(source).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            File target = new File(destination, child.getName());
            if (child.isDirectory()) {
                createDirIfNotExists(target);
                moveRecursive(child.getPath(), target.getPath());
                child.delete();
            } else {
                child.renameTo(target);
            }
        }
    }

    /**
     * Copies the files the asset JSON lists from the assets folder of that name into basePath/folder,
     * and the list itself as the folder's resources.json.
     */
    public static void loadDefaultResource(Context context, String assetJson, String basePath, String folder) {
        File dir = new File(basePath, folder);
        createDirIfNotExists(dir);
        try {
            List<TmeResource> resources = readAssetResources(context, assetJson);
            for (TmeResource resource : resources) {
                if ("file".equals(resource.type)) {
                    try (InputStream in = context.getAssets().open(folder + "/" + resource.getValue())) {
                        copy(in, new File(dir, resource.getValue()));
                    }
                }
            }
            try (Writer writer = new FileWriter(new File(dir, RESOURCES_JSON))) {
                new Gson().toJson(resources, writer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The resources an asset JSON file lists.
     */
    public static List<TmeResource> readAssetResources(Context context, String assetJson) throws IOException {
        try (Reader reader = new InputStreamReader(context.getAssets().open(assetJson), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<TmeResource>>() {
            }.getType());
        }
    }

    /**
     * Downloads the zip at url (http, https or file) and unpacks it into dir.
     */
    public static void loadCustomResourceZip(String url, String dir) {
        try (ZipInputStream zip = new ZipInputStream(new URL(url).openConnection().getInputStream())) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    createDirIfNotExists(target);
                } else {
                    createDirIfNotExists(target.getParentFile());
                    copy(zip, target);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the contents of folder into dir.
     */
    public static void loadCustomResourceFolder(String folder, String dir) {
        File[] children = new File(folder).listFiles();
        if (children == null) {
            return;
        }
        createDirIfNotExists(dir, null);
        for (File child : children) {
            File target = new File(dir, child.getName());
            if (child.isDirectory()) {
                loadCustomResourceFolder(child.getPath(), target.getPath());
            } else {
                try (InputStream in = new FileInputStream(child)) {
                    copy(in, target);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes one resources.json at base holding the resources of each folder's resources.json,
     * which is removed once taken in.
     */
    public static void combineJsonRes(String base, String[] folders) {
        JsonArray combined = new JsonArray();
        for (String folder : folders) {
            File json = new File(new File(base, folder), RESOURCES_JSON);
            if (!json.exists()) {
                continue;
            }
            try (Reader reader = new FileReader(json)) {
                combined.addAll(JsonParser.parseReader(reader).getAsJsonArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            json.delete();
        }
        try (Writer writer = new FileWriter(new File(base, RESOURCES_JSON))) {
            new Gson().toJson(combined, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips the files under folder into zipPath, leaving out the zip itself when it lies inside.
     */
    public static boolean zipFileAtPath(String folder, String zipPath) {
        File zipFile = new File(zipPath);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addToZip(zip, new File(folder), "", zipFile.getAbsoluteFile());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix, File zipFile) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getAbsoluteFile().equals(zipFile)) {
                continue;
            }
            if (child.isDirectory()) {
                addToZip(zip, child, prefix + child.getName() + "/", zipFile);
            } else {
                zip.putNextEntry(new ZipEntry(prefix + child.getName()));
                try (InputStream in = new FileInputStream(child)) {
                    copyStream(in, zip);
                }
                zip.closeEntry();
            }
        }
    }

    /**
     * The label of the installed app with that package, or the package name when it is not found.
     */
    public static String getNameForPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
