package com.lordatra.reachall.network;

import java.util.Map;

/**
 * Reply of the student counts: {"student": {"today": n, "<year>": {"<month>": n}}}. Gson reads the
 * untyped values as Double and nested LinkedTreeMap.
 */
public class StudentInfoModel {
    public Map<String, Object> student;
}
