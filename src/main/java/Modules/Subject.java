package Modules;

/**
 * One row of a result: a subject's name and the mark shown for it.
 */
public class Subject {

    private String name;
    private String degree;

    public Subject(String name, String degree) {
        this.name = name;
        this.degree = degree;
    }

    public String getName() {
        return name;
    }

    public String getDegree() {
        return degree;
    }
}
