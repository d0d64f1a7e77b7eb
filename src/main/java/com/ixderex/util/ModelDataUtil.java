package com.ixderex.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the model data shipped in assets/model_data.txt. A line "types" lists the film-type
 * suffixes; every other line is one film type of a model, tab separated: category, name with its
 * brand in Chinese ("iPhone 15-A<苹果>", or with no tag), the same in English, sort value, grade,
 * X size, Y size, time and actual size. Lines starting with # are comments.
 */
public class ModelDataUtil {

    private static final String FILE_NAME = "model_data.txt";

    private static List<String[]> readRows(Context context) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(FILE_NAME), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Fills ParmUtil's model lists, all in file order; the match list holds the names in the
     * language in force.
     */
    public static void load(Context context) {
        ParmUtil getParam = new ParmUtil();
        getParam.getModelTypeList().clear();
        getParam.getModelDataOriginList().clear();
        getParam.getModelEnDataOriginList().clear();
        getParam.getModelSortOriginList().clear();
        getParam.getModelGradeOriginList().clear();
        getParam.getModelXSizeOriginList().clear();
        getParam.getModelYSizeOriginList().clear();
        getParam.getModelTimeOriginList().clear();
        getParam.getModelActualSizeOriginList().clear();
        getParam.getModelModeMatchList().clear();
        for (String[] row : readRows(context)) {
            if (row[0].equals("types")) {
                for (int i = 1; i < row.length; i++) {
                    getParam.getModelTypeList().add(row[i]);
                }
                continue;
            }
            getParam.getModelDataOriginList().add(row[1]);
            getParam.getModelEnDataOriginList().add(row[2]);
            getParam.getModelSortOriginList().add(Integer.parseInt(row[3]));
            getParam.getModelGradeOriginList().add(row[4]);
            getParam.getModelXSizeOriginList().add(row[5]);
            getParam.getModelYSizeOriginList().add(row[6]);
            getParam.getModelTimeOriginList().add(row[7]);
            getParam.getModelActualSizeOriginList().add(row[8]);
            getParam.getModelModeMatchList().add(getParam.getEnglishState() ? row[2] : row[1]);
        }
    }

    /**
     * The models of a category (its Chinese key, as ParmUtil.catName), each once, as the name
     * without its film-type suffix followed by the brand tag if it has one, in the language in force.
     */
    public static List<String> getModelNames(Context context, String catName) {
        ParmUtil getParam = new ParmUtil();
        List<String> names = new ArrayList<>();
        for (String[] row : readRows(context)) {
            if (!row[0].equals(catName)) {
                continue;
            }
            String name = getParam.getEnglishState() ? row[2] : row[1];
            int tag = name.indexOf('<') != -1 ? name.indexOf('<') : name.length();
            String model = name.substring(0, tag);
            String longest = "";
            for (String type : getParam.getModelTypeList()) {
                if (model.endsWith(type) && type.length() > longest.length()) {
                    longest = type;
                }
            }
            String baseName = model.substring(0, model.length() - longest.length()) + name.substring(tag);
            if (!names.contains(baseName)) {
                names.add(baseName);
            }
        }
        return names;
    }
}
