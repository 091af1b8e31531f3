// Stand-in: the measurement service interface that com.google.android.gms.measurement.a.a_2 holds.
// No served package has it under this name, and nothing calls a member of it, so it is empty.
package b.a.a.a.e.e;

public class Ff {
}
