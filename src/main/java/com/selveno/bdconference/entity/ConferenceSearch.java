package com.selveno.bdconference.entity;

import com.selveno.bdconnector.entity.CommonPageParam;

/**
 * A page of the signed-in user's conferences.
 */
public class ConferenceSearch extends CommonPageParam {
}
