/*
 * Stand-in for the RAID controller agent library (a device that can't be had here): a task
 * scheduled on the controller.
 */
package jalterix.data;

public class ScheduleDescriptor {
  int identifier, mode, period;
  long startingTime;
  String identifierString;
  Object parameter;

  public ScheduleDescriptor(int identifier, int mode, long startingTime, int period,
                            String identifierString, Object parameter) {
    this.identifier = identifier;
    this.mode = mode;
    this.startingTime = startingTime;
    this.period = period;
    this.identifierString = identifierString;
    this.parameter = parameter;
  }

  public int getIdentifier() {
    return identifier;
  }

  public int getMode() {
    return mode;
  }

  public long getStartingTime() {
    return startingTime;
  }

  public int getPeriod() {
    return period;
  }

  public String getIdentifierString() {
    return identifierString;
  }

  public Object getParameterObj() {
    return parameter;
  }
}
