/*
 * Holds one student's result as plain mutable fields, each with a getter and setter. Neither
 * constructor sets name, full_degree, rate or subjects, so they stay null until set, and id stays
 * 0 under the no-argument constructor.
 */
package Modules;

import java.util.List;

/**
 * One student's result as a ZaldaRa model fills it.
 */
public class Person {

    private int id;
    private String name;
    private String full_degree;
    private String rate;
    private List<Subject> subjects;

    public Person() {
    }

    public Person(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFull_degree() {
        return full_degree;
    }

    public void setFull_degree(String full_degree) {
        this.full_degree = full_degree;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    /**
     * Stores the list it is given, not a copy, so later changes made through the caller's
     * reference show through getSubjects.
     */
    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }
}
