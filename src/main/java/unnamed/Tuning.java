/*
 * A named tuning whose notes are letter-octave names in the order given. The create methods are
 * instance methods that build and return a new Tuning and leave the receiver untouched. A Tuning
 * made with new has a null name and null notes.
 */
package unnamed;

public class Tuning {

    private String name;

    private String[] notes;

    public String getName() {
        return name;
    }

    public String[] getNotes() {
        return notes;
    }

    public Tuning createGuitar() {
        Tuning t = new Tuning();
        t.name = "Guitar: Standard";
        t.notes = new String[] {"E2", "A2", "D3", "G3", "B3", "E4"};
        return t;
    }

    public Tuning createUkulele() {
        Tuning t = new Tuning();
        t.name = "Ukulele: Soprano in C";
        t.notes = new String[] {"G4", "C4", "E4", "A4"};
        return t;
    }

    public Tuning createBass(String caseString) {
        Tuning t = new Tuning();
        t.name = caseString;
        // The name is stored exactly as given, even when it matches no case; for example, "Bass
        // 7-string" gets the six-string notes under that name. A null input throws.
        switch (caseString) {
            case "Bass 4-string: Standard":
                t.notes = new String[] {"E1", "A1", "D2", "G2"};
                break;
            case "Bass 5-string: Standard":
                t.notes = new String[] {"B0", "E1", "A1", "D2", "G2"};
                break;
            case "Bass 6-string: Standard":
            default:
                t.notes = new String[] {"B0", "E1", "A1", "D2", "G2", "C3"};
                break;
        }
        return t;
    }

    public Tuning createOrchestral(String caseString) {
        Tuning t = new Tuning();
        t.name = caseString;

        // Any unmatched name falls through to the cello notes.
        switch (caseString) {
            case "Violin: Standard":
                t.notes = new String[] {"G3", "D4", "A4", "E5"};
                break;
            case "Viola: Standard":
                t.notes = new String[] {"C3", "G3", "D4", "A4"};
                break;
            case "Cello: Standard":
            default:
                t.notes = new String[] {"C2", "G2", "D3", "A3"};
                break;
        }
        return t;
    }

}
