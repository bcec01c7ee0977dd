package com.example.administrator.community.Bean;

/**
 * A free consultant in a list, filled by hand from api/Advisory/GetConsults (isFree=true): the
 * same row as a paid one.
 */
public class FreeConsultationInfo extends SeniorInfo {
}
