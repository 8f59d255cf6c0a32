package com.lordatra.reachall.network;

import java.util.List;

/**
 * Reply of the organisation list: {"universities": [...]}.
 */
public class UniversityAllModel {
    public List<UniversityModel> universities;
}
