-- Stand-in for the host ERP's cotizaciones table (the host program is not public).
CREATE TABLE IF NOT EXISTS cotizaciones (idcotizacion INTEGER PRIMARY KEY, iddocumento INTEGER, numero INTEGER, estado INTEGER);
