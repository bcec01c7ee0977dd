/*
 * Mutable holder of one int and three Strings, set through a constructor and accessible through
 * getters, setters and a toString that prints all four.
 */
package com.example.administrator.community.Bean;

public class ConsultantTrajectoryInfo {
    /**
     * Field names start with a capital letter, while the constructor and setter parameters start
     * with a lower-case one; the bare assignments depend on that difference.
     */
    private int ConsultantTrajectoryHead;
    private String ConsultantTrajectoryType;
    private String ConsultantTrajectoryDate;
    private String ConsultantTrajectoryTitle;

    /**
     * Prints the int bare and the three Strings in single quotes; a null String shows as 'null'.
     */
    @Override
    public String toString() {
        return "ConsultantTrajectoryInfo{" +
                "ConsultantTrajectoryHead=" + ConsultantTrajectoryHead +
                ", ConsultantTrajectoryType='" + ConsultantTrajectoryType + '\'' +
                ", ConsultantTrajectoryDate='" + ConsultantTrajectoryDate + '\'' +
                ", ConsultantTrajectoryTitle='" + ConsultantTrajectoryTitle + '\'' +
                '}';
    }

    /**
     * The assignments work without this. only because each parameter's first letter differs in
     * case from its field's. If a parameter were renamed to exactly match its field, the line
     * would assign the parameter to itself and leave the field at its default (0 or null).
     */
    public ConsultantTrajectoryInfo(int consultantTrajectoryHead, String consultantTrajectoryType, String consultantTrajectoryDate, String consultantTrajectoryTitle) {
        ConsultantTrajectoryHead = consultantTrajectoryHead;
        ConsultantTrajectoryType = consultantTrajectoryType;
        ConsultantTrajectoryDate = consultantTrajectoryDate;
        ConsultantTrajectoryTitle = consultantTrajectoryTitle;
    }

    public int getConsultantTrajectoryHead() {
        return ConsultantTrajectoryHead;
    }

    /**
     * The setters use the same case difference, so a renamed parameter would make the setter
     * silently do nothing.
     */
    public void setConsultantTrajectoryHead(int consultantTrajectoryHead) {
        ConsultantTrajectoryHead = consultantTrajectoryHead;
    }

    public String getConsultantTrajectoryType() {
        return ConsultantTrajectoryType;
    }

    public void setConsultantTrajectoryType(String consultantTrajectoryType) {
        ConsultantTrajectoryType = consultantTrajectoryType;
    }

    public String getConsultantTrajectoryDate() {
        return ConsultantTrajectoryDate;
    }

    public void setConsultantTrajectoryDate(String consultantTrajectoryDate) {
        ConsultantTrajectoryDate = consultantTrajectoryDate;
    }

    public String getConsultantTrajectoryTitle() {
        return ConsultantTrajectoryTitle;
    }

    public void setConsultantTrajectoryTitle(String consultantTrajectoryTitle) {
        ConsultantTrajectoryTitle = consultantTrajectoryTitle;
    }
}
