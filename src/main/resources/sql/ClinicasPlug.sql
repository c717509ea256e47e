-- Asignación de cotizaciones (tabla del ERP "cotizaciones") a los expedientes, sin entidad que la mapee.
CREATE TABLE IF NOT EXISTS cln_asgexpedientes (
    iddocumento INTEGER NOT NULL,
    numero INTEGER NOT NULL,
    idexpediente INTEGER NOT NULL
);
