package MinoNex;

/**
 * Only the type of Frame1's mottagare field; nothing calls it.
 */
class Mottagare {
}
