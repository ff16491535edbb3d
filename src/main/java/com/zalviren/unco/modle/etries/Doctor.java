package com.zalviren.unco.modle.etries;

/**
 * 医生信息
 */
public class Doctor {
}
